/*
 * Feeds a PinnedHeaderExpandableListView from one fixed list of foods. The number of groups comes
 * from groupNames, but every group reports the same foods as its children, so a child position
 * indexes straight into that list. Each group view shows a banner and the food count, and hands
 * its image and text view to the list view's static setter. getHeaderState and the stored click
 * statuses answer the list view's questions about its pinned header.
 */
package com.mellania.calorieCal.ui.addfood.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.ui.base.MainApplication;
import com.mellania.calorieCal.ui.commonView.PinnedHeaderExpandableListView;
import com.mellania.calorieCal.util.RoundUpUtil;

import java.util.List;

/**
 * The older brand screen's list: one group (the brand banner and the number of foods) holding the
 * brand's foods with their kcal per 100 g. The older counterpart of
 * ui.food.foodadapter.PinnedHeaderExpandableAdapter.
 */
public class BrandListAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    /**
     * Click status per group position, written by setGroupClickStatus; a group never set reads as
     * 0 in getGroupClickStatus.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private List<FoodBean> foods;
    private String[][] childNames;
    private String[] groupNames;
    private PinnedHeaderExpandableListView listView;
    private LayoutInflater inflater;

    public BrandListAdapter(List<FoodBean> foods, String[][] childNames, String[] groupNames, Context context,
                            PinnedHeaderExpandableListView listView) {
        this.foods = foods;
        this.childNames = childNames;
        this.groupNames = groupNames;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The library foods of a brand.
     */
    public static List<FoodBean> getFoodsByBrand(Integer brandId) {
        // Reaches the repository through the static application context, so it needs
        // MainApplication.onCreate to have run, since getContext returns null before then; the
        // cast holds because MainApplication extends IcalorieApplication.
        return ((IcalorieApplication) MainApplication.getContext()).getRepository().getFoodsByBrand(brandId);
    }

    /**
     * The position indexes the shared foods list directly, with no group involved; a position
     * outside the list throws from List.get.
     */
    public FoodBean getFood(int childPosition) {
        return foods.get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group gets the full foods list, whatever groupPosition is.
        return foods.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return foods.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null root, so the layout's own root layout attributes are not
            // applied; a recycled convertView is only rebound.
            convertView = inflater.inflate(R.layout.group, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.bottom_imageview);
        imageView.setImageResource(R.mipmap.banner_food);
        TextView textView = (TextView) convertView.findViewById(R.id.bottom_indicator);
        // The count is foods.size(); with 12 foods the text reads "12个餐品".
        textView.setText(getChildrenCount(groupPosition) + "个餐品");
        // Each bind hands this row's image and text view to the list view's static setter.
        PinnedHeaderExpandableListView.setGroupImageViewAndTextView(imageView, textView);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child, null);
        }
        FoodBean food = foods.get(childPosition);
        ((TextView) convertView.findViewById(R.id.childto)).setText(food.name);
        ((TextView) convertView.findViewById(R.id.childunit)).setText(
                RoundUpUtil.getRoundUpFloat(food.energyPerUnit) + "大卡/100克");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 2 on the group's last food (the header is pushed up), 0 for a collapsed group, else 1.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // With 5 foods, child 4 returns 2 and child 2 returns 1, while the group row itself
        // (childPosition -1) returns 0 only when collapsed. With no foods, count - 1 is -1, so the
        // group row itself returns 2.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        return (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) ? 0 : 1;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.get(groupPosition, 0);
    }
}
