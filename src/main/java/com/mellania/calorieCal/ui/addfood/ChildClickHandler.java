package com.mellania.calorieCal.ui.addfood;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.ui.addfood.adapter.BrandListAdapter;

/**
 * A food tapped on the brand screen is recorded as one portion of 100 g through the DataManager;
 * the older home is told ("updatedata") and the screen closes, reporting one added record to its
 * caller.
 */
class ChildClickHandler implements ExpandableListView.OnChildClickListener {
	private final BrandActivity activity;

	ChildClickHandler(BrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		FoodBean food = ((BrandListAdapter) parent.getExpandableListAdapter()).getFood(childPosition);
		((IcalorieApplication) activity.getApplication()).storeHelper.addFoodRecord(food, 100);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("updatedata"));
		Toast.makeText(activity, "已添加" + food.name, Toast.LENGTH_SHORT).show();
		activity.onRecordAdded();
		return true;
	}
}
