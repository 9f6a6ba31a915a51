/*
 * Shows the foods of one brand as a single-group expandable list with a pinned header titled by
 * the brand name and a blank footer row. initData loads the brand's foods from CCFoodManager and
 * fills placeholder group and child label arrays. initView hands all three to
 * PinnedHeaderExpandableAdapter, expands the only group and opens a food popup when a child is
 * tapped. onCreate must run initData before initView, because the adapter is built from the loaded
 * list.
 */
package com.mellania.calorieCal.ui.food;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.FoodUnitItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryFoodItem;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.base.BaseBrandActivity;
import com.mellania.calorieCal.ui.commonView.PinnedHeaderExpandableListView;
import com.mellania.calorieCal.ui.food.foodadapter.PinnedHeaderExpandableAdapter;
import com.mellania.calorieCal.util.ShowPopupUtil;

import java.util.ArrayList;
import java.util.List;

public class  BrandActivity extends BaseBrandActivity {
	/**
	 * One group only; the loop in initData fills the first five of its twenty child slots and
	 * leaves the rest null.
	 */
	private String[][] childrenData = new String[1][20];

	private String[] groupData = new String[1];

	private PinnedHeaderExpandableAdapter adapter;
	private List<LibraryFoodItem> brandItemFoodList;
    /**
     * Index of the group GroupClickListener keeps open, or -1 when none is open.
     */
    private int expandFlag = -1;
    private List<FoodUnitItem> foodUnitItems = new ArrayList<FoodUnitItem>();


    private void initData() {
        // brandItem is not declared in this class; its brand id selects the list that both the
        // adapter and the child click handler read.
        brandItemFoodList = CCFoodManager.defaultManager().foodsOfBrand(brandItem.getBrandId());
        for (int i = 0; i < 1; i++) {
            groupData[i] = "分组" + i;
        }
        for (int i = 0; i < 1; i++) {
            for (int j = 0; j < 5; j++) {
                childrenData[i][j] = "好友" + i + "-" + j;
            }
        }
    }

    private void initView() {
		explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);

        explistview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LayoutInflater inflater =  getLayoutInflater();
        // Footer row with its image hidden and its text blanked, so it shows only as empty space
        // after the last food.
        View nullView = inflater.inflate(R.layout.null_item, explistview, false);
        TextView nullText = (TextView) nullView.findViewById(R.id.null_tv);
        ImageView nullImage = (ImageView) nullView.findViewById(R.id.null_image);
        nullImage.setVisibility(View.INVISIBLE);
        nullText.setText("");
		View headerView = inflater.inflate(R.layout.top_head,explistview, false);
        ImageView image = (ImageView) headerView.findViewById(R.id.middle_imageview);
        TextView tVCurrentIndicatorView = (TextView) headerView.findViewById(R.id.middle_indicator);
        LinearLayout llHeaderContainer = (LinearLayout) headerView.findViewById(R.id.linearLayout_container);
        TextView groupTextView = (TextView) headerView.findViewById(R.id.top_title);

        groupTextView.setText(brandItem.getName());

        explistview.setHeaderView(headerView, image, tVCurrentIndicatorView, llHeaderContainer, groupTextView, false);
        // The footer is added before setAdapter, the order that older ListView versions require
        // for footer views.
        explistview.addFooterView(nullView);
		adapter = new PinnedHeaderExpandableAdapter(brandItemFoodList,
				childrenData, groupData, this, explistview);
        explistview.setAdapter(adapter);
		// Group 0 exists only once the adapter is set, so this expansion has to come after
		// setAdapter.
		explistview.expandGroup(0);

        explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // There is only one group, so childPosition alone indexes brandItemFoodList;
                // returning true marks the click as handled.
                ShowPopupUtil.showFoodPop(BrandActivity.this,v, brandItemFoodList.get(childPosition), false,brandItem);
                return true;
            }
        });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initData();
        initView();
    }



	/**
	 * Keeps at most one group expanded. Tapping a closed group first collapses the open one, and
	 * tapping the open group closes it. For example, with group 0 open, tapping group 2 collapses
	 * 0, expands 2, scrolls 2 to the top and leaves expandFlag at 2.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			if (expandFlag == -1) {
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				explistview.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				explistview.collapseGroup(expandFlag);
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			}
			// Returning true stops the list's own expand/collapse toggle, which would otherwise
			// undo the steps above.
			return true;
		}

	}


}
