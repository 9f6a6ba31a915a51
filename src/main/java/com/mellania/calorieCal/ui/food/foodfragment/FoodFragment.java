/*
 * Lists the foods of one category and opens a food popup when a row is tapped. initData fills the
 * food list, either from the FoodInfo list given to the constructor or, when that is missing or
 * empty, from CCFoodManager's library foods for categoryId. initView then binds that same list to
 * a FoodAdapter, with an empty footer row below it.
 */
package com.mellania.calorieCal.ui.food.foodfragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.FoodInfo;
import com.mellania.calorieCal.models.logic.foodActivity.FoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryFoodItem;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.base.BaseFragment;
import com.mellania.calorieCal.ui.food.foodadapter.FoodAdapter;
import com.mellania.calorieCal.util.ShowPopupUtil;

import java.util.ArrayList;
import java.util.List;

public class FoodFragment extends BaseFragment {

	private List<FoodItem> foods = new ArrayList<FoodItem>();
	private int categoryId;
	private List<FoodInfo> foodInfos;
	
	public FoodFragment() {
	}
	
	public FoodFragment(int categoryId, List<FoodInfo> foodInfos) {
		this();
		this.categoryId = categoryId;
		this.foodInfos = foodInfos;
	}
	@Override
	public String getName() {
		return super.getName() + ".categoryId:" + categoryId;
	}

	@Override
	protected void initData() {
		// Foods are appended to the existing list rather than replacing it.
		if (foodInfos == null || foodInfos.size() == 0) {
            List<LibraryFoodItem> list = CCFoodManager.defaultManager().libraryFoodsOfCategoryById(
                    categoryId, false);
			foods.addAll(list);
		} else {
			for (FoodInfo foodInfo : foodInfos) {
				// Each FoodInfo contributes its food item, in the given order.
				foods.add(foodInfo.getFoodItem());
			}
		}
	}
	@Override
	protected View initView() {
		View view = super.initView();
		ListView listView = (ListView) view.findViewById(R.id.listview);
		FoodAdapter adapter = new FoodAdapter(foods, getContext());
		View lastview = View.inflate(mContext, R.layout.null_item, null);
		// The footer is added before setAdapter, as older Android versions require.
		listView.addFooterView(lastview);
		listView.setAdapter(adapter);
        // The list draws no dividers of its own; the row layouts chosen by FoodAdapter provide
        // them.
        listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The footer view has a position past the end of the food list
				if (position < foods.size()) {
					ShowPopupUtil.showFoodPop(mContext, itemView, foods.get(position), false, null);
				}
			}
		});
		return view;
	}
}
