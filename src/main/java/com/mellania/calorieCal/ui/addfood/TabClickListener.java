package com.mellania.calorieCal.ui.addfood;

import android.view.View;

/**
 * A tapped category tab becomes the selected one and its page is shown.
 */
class TabClickListener implements FoodActivity.OnTabClickListener {
	private final FoodActivity activity;

	TabClickListener(FoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View itemView, int position) {
		activity.currentPosition = position;
		activity.tintChildViews();
		activity.selectTab(position);
		activity.viewPager.setCurrentItem(position, false);
	}
}
