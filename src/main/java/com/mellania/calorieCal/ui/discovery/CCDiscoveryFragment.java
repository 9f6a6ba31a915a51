/*
 * Builds the discovery tab: a banner pager sized from the display width, plus recipe and foodstuff
 * rows, each a GridView filled by CCDiscoveryAdapter in its one-row layout. fetchAndShowData runs
 * on first creation and on every pull-down; it hands three fetches to a thread pool, and each
 * result is moved onto the UI thread through the Activity before any view is touched. A separate
 * watcher thread waits for the pool to finish and then ends the pull-to-refresh animation. Tapping
 * a section header opens CCDiscoveryListActivity with filter type 1 for recipes or 2 for
 * foodstuff.
 */
package com.mellania.calorieCal.ui.discovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.discovery.CCBannerCardItem;
import com.mellania.calorieCal.models.discovery.CCDiscoveryCardItem;
import com.mellania.calorieCal.models.discovery.CCRecipeCardItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.discovery.CCDiscoveryManager;
import com.mellania.calorieCal.ui.base.CCLazyFragment;
import com.mellania.calorieCal.ui.base.WebActivity;
import com.mellania.calorieCal.util.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.image.SmartImageView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CCDiscoveryFragment extends CCLazyFragment {
    //Views
    private PullToRefreshScrollView scrollView;

    private ViewPager viewPager;
    /**
     * Shown or hidden as a whole depending on whether banners arrived.
     */
    private FrameLayout flContainer;

    private View viewRecipeHeader;
    private GridView gridViewRecipe;

    private View viewFoodstuffHeader;
    private GridView gridViewFoodstuff;

    //Utils
    private IndicatorViewPager.IndicatorPagerAdapter adapter;
    /**
     * Rebuilt, together with the page adapter, on every banner response that has items.
     */
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflater;

    /**
     * A new adapter is created on each successful refresh instead of updating the previous one.
     */
    private CCDiscoveryAdapter adapterRecipe;
    private CCDiscoveryAdapter adapterFoodstuff;
    
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_discovery);
        // Kept for inflating banner pages later.
        inflater = LayoutInflater.from(getContext());
        findViewById(R.id.header_btn_back).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.header_title)).setText(R.string.title_discovery);
        //Scroll View
        scrollView = (PullToRefreshScrollView)findViewById(R.id.recipe_pull_to_refresh_scroll_view);
        // Pull-down refetches all three sections; pull-up only logs.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                fetchAndShowData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.d("PullUp", "Load More");
            }
        });

        //Banner Views
        viewPager = (ViewPager)findViewById(R.id.recipe_banner_viewPager);
        flContainer = (FrameLayout)findViewById(R.id.recipe_banner_container);

        // The banner container spans the full display width with a height derived from it: a 1080
        // px wide display gives 1080 / 2.07 = 521 px after truncation.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int pointWidth = point.x;
        flContainer.setLayoutParams(new LinearLayout.LayoutParams(pointWidth, (int) (pointWidth /  2.07)));

        //Recipe Views
        viewRecipeHeader = findViewById(R.id.recipe_recipe_header);
        viewRecipeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list filtered to recipes; the foodstuff header below passes 2
                // instead.
                showDiscoveryList(1);
            }
        });
        gridViewRecipe = (GridView) findViewById(R.id.recipe_grid_view_recipe);

        //Foodstuff Views
        viewFoodstuffHeader = findViewById(R.id.recipe_foodstuff_header);
        viewFoodstuffHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscoveryList(2);
            }
        });
        gridViewFoodstuff = (GridView)findViewById(R.id.recipe_grid_view_foodstuff);

        // Called last, after every view it fills has been looked up.
        fetchAndShowData();
    }

    private void fetchAndShowData() {
        // Captured once so the fetch callbacks can post UI work back through runOnUiThread.
        final Activity ctx = getActivity();
        final CCDiscoveryManager manager = CCDiscoveryManager.defaultManager();
        // A fresh pool per refresh; a cached pool creates threads as needed, so the three fetches
        // can run in parallel.
        ExecutorService executorService = Executors.newCachedThreadPool();

        // The Thread objects serve only as Runnables: the pool calls their run method on its own
        // threads and never starts them.
        executorService.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                manager.fetchDiscoveryBanners(new CCAPIListener<ArrayList<CCBannerCardItem>>() {
                    @Override
                    public void onErrorResponse(Exception exception) {

                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed banner fetch hides the banner area through the null
                                // branch of initBanner.
                                initBanner(null);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final ArrayList<CCBannerCardItem> response) {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initBanner(response);
                            }
                        });
                    }
                });
            }
        }));

        executorService.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                // Failures and null responses leave the recipe row as it was.
                manager.fetchRecipeList(0, 10, 0, new CCAPIListener<ArrayList<CCRecipeCardItem>>() {
                    @Override
                    public void onErrorResponse(Exception exception) {

                    }

                    @Override
                    public void onResponse(final ArrayList<CCRecipeCardItem> response) {
                        if(response != null) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sizes the grid so every item fits in one row: n cells of 200
                                    // dp, 30 dp for the two 15 dp edge paddings the adapter adds,
                                    // and n - 1 gaps; 10 items give 2030 dp plus nine spacings.
                                    float width = (float) DensityUtil.dip2px(getContext(), 200) * (response.size()) + DensityUtil.dip2px(getContext(), 30) + (response.size() - 1) * gridViewRecipe.getHorizontalSpacing();
                                    gridViewRecipe.setNumColumns(response.size());
                                    gridViewRecipe.setLayoutParams(new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.MATCH_PARENT));
                                    // Type 0 uses only fixed dp sizes and no Activity cast, so an
                                    // application context is accepted.
                                    adapterRecipe = new CCDiscoveryAdapter(getApplicationContext(), response, 0);
                                    gridViewRecipe.setAdapter(adapterRecipe);
                                    gridViewRecipe.setOnItemClickListener(adapterRecipe);
                                }
                            });
                        }
                    }
                });
            }
        }));

        executorService.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                // Passes 2 as the filter argument, the same value the foodstuff header sends to
                // the list screen.
                manager.fetchDiscoveryList(0, 10, 2, new CCAPIListener<ArrayList<CCDiscoveryCardItem>>() {
                    @Override
                    public void onErrorResponse(Exception exception) {

                    }

                    @Override
                    public void onResponse(final ArrayList<CCDiscoveryCardItem> response) {
                        if(response != null) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The same one-row width formula as the recipe row, with the
                                    // count of this response.
                                    float width = (float) DensityUtil.dip2px(getContext(), 200) * (response.size()) + DensityUtil.dip2px(getContext(), 30) + (response.size() - 1) * gridViewRecipe.getHorizontalSpacing();
                                    gridViewFoodstuff.setNumColumns(response.size());
                                    gridViewFoodstuff.setLayoutParams(new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.MATCH_PARENT));
                                    adapterFoodstuff = new CCDiscoveryAdapter(getApplicationContext(), response, 0);
                                    gridViewFoodstuff.setAdapter(adapterFoodstuff);
                                    gridViewFoodstuff.setOnItemClickListener(adapterFoodstuff);
                                }
                            });
                        }
                    }
                });
            }
        }));

        // Lets the queued tasks finish and refuses new ones; without this, awaitTermination below
        // could only end by timeout.
        executorService.shutdown();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The boolean from awaitTermination is not checked, so a timeout leads to the same
                // refresh-complete step as completion.
                try {
                    // This blocks a thread of its own, not the UI thread, for up to one minute
                    // until the fetch tasks end, so callbacks posted with runOnUiThread can run
                    // meanwhile.
                    executorService.awaitTermination(1, TimeUnit.MINUTES);
                } catch (Exception e) {
                    return;
                } finally {
                    // This runs on both normal completion and interruption, so the refresh
                    // indicator is always reset, on the UI thread.
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.onRefreshComplete();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the carousel for a non-empty list and hides its container for null or empty input,
     * which is also how a failed fetch appears. Each call builds a new page adapter and
     * IndicatorViewPager over the given list, so a refresh replaces the old pages.
     */
    private void initBanner(final ArrayList<CCBannerCardItem> listBanner) {
        if(listBanner != null && listBanner.size() > 0) {
            flContainer.setVisibility(View.VISIBLE);
            // Keeps up to four pages on each side of the current one alive, so swiping to nearby
            // banners does not rebuild them.
            viewPager.setOffscreenPageLimit(4);
            Indicator indicator = (Indicator)findViewById(R.id.recipe_banner_indicator);

            adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
                @Override
                public int getCount() {
                    return listBanner.size();
                }

                @Override
                public View getViewForPage(int position, View convertView, ViewGroup container) {
                    final CCBannerCardItem cardItem = listBanner.get(position);
                    // The recycled page view is reused, and its click listener is set again for
                    // this position's banner.
                    SmartImageView imageView = (SmartImageView)convertView;
                    if(convertView == null) {
                        imageView = (SmartImageView)inflater.inflate(R.layout.view_discovery_banner_item, container, false);
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("Banner", String.valueOf(cardItem.accessType) + " " + cardItem.content);
                            // Only access type 3 opens anything: in-app banners pass the content
                            // to WebActivity under the url extra, others go to whichever app
                            // handles ACTION_VIEW for that URI. Other types are only logged.
                            if(cardItem.accessType == 3) {
                                Intent intent;
                                if(cardItem.inApp) {
                                    intent = new Intent(getActivity(), WebActivity.class);
                                    intent.putExtra("url", cardItem.content);
                                }
                                else {
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(cardItem.content));
                                }
                                startActivity(intent);
                            }
                        }
                    });
                    // The cover is set on every call, so a recycled page shows this position's
                    // image.
                    imageView.setImageUrl(cardItem.coverURL);
                    return imageView;
                }

                @Override
                public View getViewForTab(int position, View convertView, ViewGroup container) {
                    if(convertView == null)
                        convertView = new View(container.getContext());
                    return convertView;
                }
            };

            indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
            indicatorViewPager.setAdapter(adapter);
            // Starts on the first banner without a scroll animation.
            indicatorViewPager.setCurrentItem(0, false);
            indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
                @Override
                public void onIndicatorPageChange(int preItem, int currentItem) {

                }
            });
        } else {
            flContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The list activity reads filterType to choose its title and fetch filter; the two headers
     * send 1 and 2.
     */
    private void showDiscoveryList(int filterType) {
        Intent intent = new Intent(getActivity(), CCDiscoveryListActivity.class);
        intent.putExtra("filterType", filterType);
        startActivity(intent);
    }
}
