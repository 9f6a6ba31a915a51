/*
 * Feeds an expandable list whose pinned header is handled by PinnedHeaderExpandableListView, which
 * calls back through the HeaderAdapter methods. Group titles come from groupData, while every
 * group's child rows are drawn from one shared list of library foods, indexed by child position.
 * Each child row shows the food name and an energy string, taken from energy per 100 default units
 * when the food has it, or else from the food's first unit looked up through CCFoodManager. A
 * click status per group position sits in a SparseIntArray that the list view reads and writes
 * through getGroupClickStatus and setGroupClickStatus.
 */
package com.mellania.calorieCal.ui.food.foodadapter;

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
import com.mellania.calorieCal.models.logic.foodActivity.FoodUnitItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryFoodItem;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.commonView.PinnedHeaderExpandableListView;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;

import java.util.List;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private List<LibraryFoodItem> mBrandFoodBeanList;
    private String[] groupData;
    private String[][] childrenData;
    private Activity context;
    private PinnedHeaderExpandableListView listView;
    private LayoutInflater inflater;

    /**
     * The context is cast to Activity, so any other Context makes construction throw
     * ClassCastException.
     */
    public PinnedHeaderExpandableAdapter(List<LibraryFoodItem> list, String[][] childrenData, String[] groupData, Context context, PinnedHeaderExpandableListView listView) {
        this.mBrandFoodBeanList = list;
        this.groupData = groupData;
        this.childrenData = childrenData;
        this.context = (Activity) context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);
    }

    private View createChildrenView() {
        return this.inflater.inflate(R.layout.child, null);
    }

    private View createGroupView() {
        return this.inflater.inflate(R.layout.group, null);
    }

    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        String groupTitle = this.groupData[groupPosition];
    }

    /**
     * Returns the string from childrenData at [group][child], whereas the row drawn for the same
     * position comes from the food list.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return this.childrenData[groupPosition][childPosition];
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    /**
     * The food is picked by child position alone, so every group shows the same foods in the same
     * order.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        LibraryFoodItem bean = this.mBrandFoodBeanList.get(childPosition);
        // Only a missing view is inflated; a recycled one is refilled, and its children are looked
        // up on every call because no holder is kept.
        if (view == null) {
            view = createChildrenView();
        }
        TextView nameView = (TextView) view.findViewById(R.id.childto);
        TextView unitView = (TextView) view.findViewById(R.id.childunit);
        nameView.setText(bean.getName());
        if (bean.hasEnergy()) {
        	// With energy per unit, the text reads energy, then "/100", then the default unit
        	// name, as in FoodAdapter.
        	unitView.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(bean.getEnergyPerUnit().floatValue(), true, true) + "/100" + bean.getDefaultUnitName());
        } else {
        	// Without energy per 100 units, show the energy of the first food unit
        	List<FoodUnitItem> units = CCFoodManager.defaultManager().findFoodUnit(bean.getFoodId());
        	if (units != null && units.size() > 0) {
        		FoodUnitItem item = units.get(0);
                // Here the text is the first unit's energy followed by "/" and that unit's name,
                // instead of a per-100 value.
                unitView.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(item.getEnergy(), true, true) + "/" + item.getName());
        	}
        }
        return view;
    }

    /**
     * Every group reports the full food list size, whatever its position.
     */
    public int getChildrenCount(int groupPosition) {
        return this.mBrandFoodBeanList.size();
    }

    public Object getGroup(int groupPosition) {
        return this.groupData[groupPosition];
    }

    /**
     * Groups never set report 0; SparseIntArray.get would also return 0 for a missing key.
     */
    public int getGroupClickStatus(int groupPosition) {
        return this.groupStatusMap.indexOfKey(groupPosition) >= 0 ? this.groupStatusMap.get(groupPosition) : 0;
    }

    public int getGroupCount() {
        return this.groupData.length;
    }

    public long getGroupId(int groupPosition) {
        return 0L;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = createGroupView();
        }
        // Only group 0 gets the banner image and a count label, e.g. 12 foods give "12个餐品"; the
        // image and text views are then handed to PinnedHeaderExpandableListView through a static
        // setter. Other groups show the layout as inflated.
        if (groupPosition == 0) {
            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_imageview);
            imageView.setImageResource(R.mipmap.banner_food);
            TextView textView = (TextView) view.findViewById(R.id.bottom_indicator);
            textView.setText(getChildrenCount(groupPosition) + "个餐品");
            PinnedHeaderExpandableListView.setGroupImageViewAndTextView(imageView, textView);
        }
        return view;
    }

    /**
     * State 2 means the position is the last child, 0 means the group row itself (childPosition
     * -1) while collapsed, and 1 covers everything else. With 5 children, child 4 gives 2, child 2
     * gives 1, and the group row gives 0 collapsed or 1 expanded. With no foods, the group row
     * equals count - 1 and returns 2.
     */
    public int getHeaderState(int groupPosition, int childPosition) {
        int childrenCount = getChildrenCount(groupPosition);
        if (childPosition == childrenCount - 1) {
            return 2;
        }
        return (childPosition == -1 && !this.listView.isGroupExpanded(groupPosition)) ? 0 : 1;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Overwrites any earlier status stored for the group.
     */
    public void setGroupClickStatus(int groupPosition, int status) {
        this.groupStatusMap.put(groupPosition, status);
    }
}
