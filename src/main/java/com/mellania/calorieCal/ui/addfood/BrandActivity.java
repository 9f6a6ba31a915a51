/*
 * Shows the foods of a single brand in a pinned-header expandable list. onCreate copies the
 * brand's id and name into a BrandBean, then loadData fetches that brand's foods and fills the
 * group and child name arrays. After that, initListView builds the list with the brand name in its
 * header and an empty footer. Last, it attaches a BrandListAdapter built from those arrays,
 * expands the single group and installs the child click handler.
 */
package com.mellania.calorieCal.ui.addfood;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.domain.BrandBean;
import com.mellania.calorieCal.domain.CalorieManager;
import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.ui.addfood.adapter.BrandListAdapter;
import com.mellania.calorieCal.ui.base.BaseBrandActivity;
import com.mellania.calorieCal.ui.commonView.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌食物列表界面
 */
public class BrandActivity extends BaseBrandActivity{
	
	//查询到的食物简单的条目信息
	private List<FoodBean> foods;
	
	/**
	 * One group with room for 20 child names; loadData fills only slots 0 to 4, so slots 5 to 19
	 * stay null.
	 */
	private String childNames[][] = new String[1][20];
	private String groupNames[] = new String[1];
	private BrandListAdapter adapter;
	private int selectedIndex = -1;
	List<CalorieManager> brands = new ArrayList<CalorieManager>();
	PinnedHeaderExpandableListView listView;
	/**
	 * The brand shown, taken from the BrandItem the base reads from the intent.
	 */
	BrandBean brand;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		brand = new BrandBean();
		// The cast narrows whatever numeric type getBrandId returns to int, the type brandId
		// holds.
		brand.brandId = (int) brandItem.getBrandId();
		brand.name = brandItem.getName();
		// loadData must run before initListView, because the adapter receives foods, childNames
		// and groupNames when it is built.
		loadData();
		initListView();
	}
	
	private void initListView(){
		listView = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Footer for the list: its image is INVISIBLE rather than GONE, so it still takes space,
		// and its text is empty.
		View nullView = getLayoutInflater().inflate(R.layout.null_item, listView,false);
		TextView nullTv = (TextView) nullView.findViewById(R.id.null_tv);
		ImageView nullImageView = (ImageView) nullView.findViewById(R.id.null_image);
		nullImageView.setVisibility(View.INVISIBLE);
		nullTv.setText("");
		View headerView = getLayoutInflater().inflate(R.layout.top_head, listView,false);
		ImageView middleImageView = (ImageView) headerView.findViewById(R.id.middle_imageview);
		TextView middleIndicator = (TextView) headerView.findViewById(R.id.middle_indicator);
		LinearLayout linearLayout_container = (LinearLayout) headerView.findViewById(R.id.linearLayout_container);
		TextView topTitle = (TextView) headerView.findViewById(R.id.top_title);
		topTitle.setText(brand.name);
		
		listView.setHeaderView(headerView, middleImageView, middleIndicator, linearLayout_container, topTitle,false);
		listView.addFooterView(nullView);
		adapter = new BrandListAdapter(foods, childNames, groupNames, this, listView);
		listView.setAdapter(adapter);
		// groupNames has one entry, so 0 is the only group index there is to expand.
		listView.expandGroup(0);
		//子条目点击
		listView.setOnChildClickListener(new ChildClickHandler(this));
	}
	
	
	/**
	 * 给食物组和食物列表赋值
	 * */
	private void loadData() {
		// The lookup is keyed by the brandId that onCreate set before calling this method.
		foods = BrandListAdapter.getFoodsByBrand(brand.brandId);
		// Runs for one group only. groupNames becomes {"分组0"}, and childNames[0][0] to [0][4]
		// become "好友0-0" through "好友0-4".
		for (int i = 0; i < 1; i++) {
			groupNames[i] = "分组" + i;
		}
		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < 5; j++) {
				childNames[i][j] = "好友" + i + "-"
						+ j;
			}
		}
	}

	
	
}
