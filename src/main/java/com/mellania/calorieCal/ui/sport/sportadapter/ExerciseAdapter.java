/*
 * Adapts a brand's activity list to PinnedHeaderExpandableListView. It shows one group row with a
 * banner and the item count, and one child row per activity with its name, minutes and the energy
 * burned in that time. The child count and row contents come from brandActivityList, while
 * getGroup and getChild read the label arrays passed in by the activity. The list view calls
 * getHeaderState and the group click status methods to drive its pinned header, and the click
 * status is kept per group in groupStatusMap.
 */
package com.mellania.calorieCal.ui.sport.sportadapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityUnitItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryActivityItem;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.ui.commonView.PinnedHeaderExpandableListView;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;

import java.util.Date;
import java.util.List;

/**
 * 运动品牌查看adapter
 */
public class ExerciseAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    private List<LibraryActivityItem> brandActivityList;
    private String[][] childrenData;
    private String[] groupData;
    private Activity context;
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;

    /**
     * Maps each group position to the last click status set for it through setGroupClickStatus.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    /**
     * context must be an Activity, or the cast throws ClassCastException; the list and arrays are
     * held by reference, so later changes to them show up in this adapter.
     */
    public ExerciseAdapter(List<LibraryActivityItem> brandItemSportList, String[][] childrenData,
                           String[] groupData, Context context, PinnedHeaderExpandableListView listView) {
        this.brandActivityList = brandItemSportList;
        this.groupData = groupData;
        this.childrenData = childrenData;
        this.context = (Activity) context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.brand_sport_item, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.group, null);
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // do nothing
        String groupData = (String) this.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenData[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its three text fields are rewritten, so each of
        // them must be set on every call.
        if (convertView == null) {
            convertView = createChildrenView();
        }

        TextView sportNameTv = (TextView) convertView.findViewById(R.id.sport_name);
        TextView sportEnergyTv = (TextView) convertView.findViewById(R.id.sport_energy);
        TextView sportTimeTv = (TextView) convertView.findViewById(R.id.sport_time);

        LibraryActivityItem activityItem= brandActivityList.get(childPosition);
        sportNameTv.setText(activityItem.getName());
        // Rows default to a 30-minute burn; only items with a MET of zero or below and a unit use
        // their unit's duration instead.
        int minutes = 30;
        ActivityUnitItem unitItem = CCActivityManager.defaultManager().findActivityUnit(activityItem.getActivityId());
        if(brandActivityList.get(childPosition).getMet()<=0.0f && unitItem != null){
          // Example: a unit whose getDuration() is 1800 gives (int)(1800 / 60.0) = 30, and 90
          // gives 1, because the cast truncates.
          minutes =(int)(unitItem.getDuration()/60.0);
        }
        // Energy is computed for the current date and the chosen minutes, then formatted in the
        // user's current energy unit.
        sportEnergyTv.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(
            CCActivityManager.defaultManager().energyWithMinate(activityItem, new Date(), minutes),false,true));
        sportTimeTv.setText(String.valueOf(minutes)+convertView.getContext().getString(R.string.unit_minute));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports the full activity list size, whatever groupPosition is; with one
        // group this equals the number of rows.
        return brandActivityList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupData.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }
        // Only group 0 gets the banner and the count; for example, five activities give the label
        // "5个项目". The image and label are also passed to the list view's static setter so that the
        // pinned header can use them.
        if (groupPosition == 0) {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.bottom_imageview);
            imageView.setImageResource(R.mipmap.banner_sport);
            TextView indicator = (TextView) convertView.findViewById(R.id.bottom_indicator);
            indicator.setText(getChildrenCount(0) + "个项目");
            PinnedHeaderExpandableListView.setGroupImageViewAndTextView(imageView, indicator);
        }
        return convertView;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        //当最后一项的时候设置为：HEADER_PUSHED_UP 移动顶部
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            //如果没有展开的时候一直显示PINNED_HEADER_GONE状态
            return 0;
        } else {
            //显示为默认的PINNED_HEADER_VISIBLE
            return 1;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey tells an absent key apart from a stored value, so a group that was never set
        // reads as 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }
}
