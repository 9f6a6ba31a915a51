/*
 * Shows the activities of one category in a list and opens a popup for the tapped activity.
 * initData fills sports either from the passed ActivityInfo list, unwrapping each entry to its
 * ActivityItem, or from the activity library for categoryId when that list is null or empty.
 * initView then binds sports to SportAdapter above an empty footer row.
 */
package com.mellania.calorieCal.ui.sport.sportfragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityInfo;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityItem;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.ui.base.BaseFragment;
import com.mellania.calorieCal.ui.sport.sportadapter.SportAdapter;
import com.mellania.calorieCal.util.ShowPopupUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动列表显示界面
 */
public class SportFragment extends BaseFragment {



    private List<ActivityItem> sports = new ArrayList<>();

    private int categoryId;
    private List<ActivityInfo> infos;

    /**
     * Leaves categoryId at 0 and infos null, so initData then loads the library for category 0.
     */
    public SportFragment() {
    }
    public SportFragment(int categoryId, List<ActivityInfo> infos) {
        this();
        this.categoryId = categoryId;
        this.infos = infos;
    }

    @Override
    public String getName() {
        // Appends the category so fragments of this class for different categories get distinct
        // names.
        return super.getName() + ".categoryId:" + this.categoryId;
    }

    @Override
    protected void initData() {
        if (this.infos == null || this.infos.size() == 0) {
            sports.addAll(CCActivityManager.defaultManager().libraryActivitiesOfCategoryById(this.categoryId));
        } else {
            for (ActivityInfo info : this.infos) {
                this.sports.add(info.getActivity());
            }
        }
    }

    @Override
    protected View initView() {
        View layout = super.initView();
        ListView mListView = (ListView) layout.findViewById(R.id.listview);
        SportAdapter adapter = new SportAdapter(sports, getContext());
        View footerView = View.inflate(mContext,R.layout.sport_null_item,null);
        mListView.addFooterView(footerView);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the raw position, which works because the footer comes after the items:
                // with 4 sports the footer is position 4 and is rejected.
                if (position == -1 || sports.size() <= position){
                    return;
                }
                ActivityItem item = sports.get(position);
                ShowPopupUtil.showActivityPop(mContext,view,item,false,null);
            }
        });
        return layout;
    }
}
