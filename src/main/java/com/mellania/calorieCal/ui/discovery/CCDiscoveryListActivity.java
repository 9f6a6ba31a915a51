/*
 * Shows a staggered grid of discovery cards for one filter type read from the launching intent,
 * which also picks the header title. Data is fetched on a background thread on creation and on
 * each pull-down, then applied on the UI thread: the first response creates a two-column
 * CCDiscoveryAdapter bound to this Activity, and later ones replace its contents in place. The
 * refresh indicator is ended after failures as well as responses.
 */
package com.mellania.calorieCal.ui.discovery;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.discovery.CCDiscoveryCardItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.discovery.CCDiscoveryManager;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;

public class CCDiscoveryListActivity extends BasePushActivity {
    private CCDiscoveryAdapter adapter;

    private PullToRefreshStaggeredGridView gridView;
    /**
     * 1 for recipes, 2 for foodstuff, 0 when the extra is absent; passed unchanged as the fetch
     * filter.
     */
    private int filterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_list);

        filterType = getIntent().getIntExtra("filterType", 0);
        int titleId = R.string.title_discovery;

        // Any value other than 1 or 2 keeps the generic discovery title.
        if(1 == filterType)
            titleId = R.string.discovery_recipe;
        else if(2 == filterType)
            titleId = R.string.discovery_foodstuff;
        ((TextView)findViewById(R.id.header_title)).setText(titleId);

        // The back button only closes this screen.
        findViewById(R.id.header_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView = (PullToRefreshStaggeredGridView)findViewById(R.id.discovery_grid_view);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                fetchAndShowData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                Log.d("PullUp", "Load more");
            }
        });
        fetchAndShowData();
    }


    private void fetchAndShowData() {
        // Kept in a local because this, inside the anonymous callbacks, would not refer to the
        // Activity.
        final CCDiscoveryListActivity ctx = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same arguments on every call, and a response replaces the grid's
                // contents rather than extending them.
                CCDiscoveryManager.defaultManager().fetchDiscoveryList(0, 20, filterType, new CCAPIListener<ArrayList<CCDiscoveryCardItem>>() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        // A failure only ends the refresh; the grid keeps what it showed before.
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gridView.onRefreshComplete();
                            }
                        });
                    }

                    @Override
                    public void onResponse(final ArrayList<CCDiscoveryCardItem> response) {
                        if (response != null) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(adapter == null) {
                                        // Type 1 needs an Activity context, which ctx is; the
                                        // adapter also serves as the item click listener.
                                        adapter = new CCDiscoveryAdapter(ctx, response, 1);
                                        gridView.setAdapter(adapter);
                                        gridView.setOnItemClickListener(adapter);
                                    }
                                    else {
                                        // Later refreshes reuse the adapter, so the grid keeps its
                                        // adapter and listener; old items are dropped before the
                                        // new ones are added.
                                        adapter.clear();
                                        adapter.addAll(response);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        // This is called for a null response as well, and is posted after the
                        // data, so the refresh ends once the data is shown.
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gridView.onRefreshComplete();
                            }
                        });
                    }
                });
            }
        }).start();

    }
}
