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

/**
 * Expandable adapter with a pinned header: group names come from groupData, and every group shows
 * the same food list.
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    /**
     * Maps a group position to its click status; a group that was never set reads as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private List<LibraryFoodItem> mBrandFoodBeanList;
    private String[] groupData;
    private String[][] childrenData;
    private Activity context;
    private PinnedHeaderExpandableListView listView;
    private LayoutInflater inflater;

    public PinnedHeaderExpandableAdapter(List<LibraryFoodItem> list, String[][] strArr, String[] strArr2, Context context, PinnedHeaderExpandableListView pinnedHeaderExpandableListView) {
        this.mBrandFoodBeanList = list;
        this.groupData = strArr2;
        this.childrenData = strArr;
        this.context = (Activity) context;
        this.listView = pinnedHeaderExpandableListView;
        this.inflater = LayoutInflater.from(this.context);
    }

    private View createChildrenView() {
        return this.inflater.inflate(R.layout.child, null);
    }

    private View createGroupView() {
        return this.inflater.inflate(R.layout.group, null);
    }

    public void configureHeader(View view, int i, int i2, int i3) {
        String str = this.groupData[i];
    }

    public Object getChild(int i, int i2) {
        // Reads childrenData, while getChildView and getChildrenCount use the food list, so the
        // two must match in size.
        return this.childrenData[i][i2];
    }

    /**
     * Every id is 0 even though hasStableIds returns true.
     */
    public long getChildId(int i, int i2) {
        return 0L;
    }

    public View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        // The group index is ignored, so each group shows the same child at a given child index.
        LibraryFoodItem bean = this.mBrandFoodBeanList.get(i2);
        if (view == null) {
            view = createChildrenView();
        }
        TextView textView = (TextView) view.findViewById(R.id.childto);
        TextView textView2 = (TextView) view.findViewById(R.id.childunit);
        textView.setText(bean.getName());
        if (bean.hasEnergy()) {
        	// Energy per 100 of the default unit, for example "52 kcal/100g".
        	textView2.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(bean.getEnergyPerUnit().floatValue(), true, true) + "/100" + bean.getDefaultUnitName());
        } else {
        	// Without energy per 100 units, show the energy of the first food unit
        	List<FoodUnitItem> lst = CCFoodManager.defaultManager().findFoodUnit(bean.getFoodId());
        	// If the food has no units, the unit text view keeps its old text from a recycled
        	// view.
        	if (lst != null && lst.size() > 0) {
        		FoodUnitItem item = lst.get(0);
                // Formatted as energy per unit name, for example "90 kcal/piece".
                textView2.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(item.getEnergy(), true, true) + "/" + item.getName());
        	}
        }
        return view;
    }

    public int getChildrenCount(int i) {
        return this.mBrandFoodBeanList.size();
    }

    public Object getGroup(int i) {
        return this.groupData[i];
    }

    public int getGroupClickStatus(int i) {
        return this.groupStatusMap.indexOfKey(i) >= 0 ? this.groupStatusMap.get(i) : 0;
    }

    public int getGroupCount() {
        return this.groupData.length;
    }

    public long getGroupId(int i) {
        return 0L;
    }

    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = createGroupView();
        }
        // Only the first group gets the banner image and the count text, such as "12个餐品"; other
        // groups keep whatever a reused view held.
        if (i == 0) {
            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_imageview);
            imageView.setImageResource(R.mipmap.banner_food);
            TextView textView = (TextView) view.findViewById(R.id.bottom_indicator);
            textView.setText(getChildrenCount(i) + "个餐品");
            PinnedHeaderExpandableListView.setGroupImageViewAndTextView(imageView, textView);
        }
        return view;
    }

    /**
     * Returns 2 on the group's last child, 0 for a collapsed group's own row (child index -1), and
     * 1 otherwise.
     */
    public int getHeaderState(int i, int i2) {
        int childrenCount = getChildrenCount(i);
        if (i2 == childrenCount - 1) {
            return 2;
        }
        return (i2 == -1 && !this.listView.isGroupExpanded(i)) ? 0 : 1;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    public void setGroupClickStatus(int i, int i2) {
        this.groupStatusMap.put(i, i2);
    }
}
