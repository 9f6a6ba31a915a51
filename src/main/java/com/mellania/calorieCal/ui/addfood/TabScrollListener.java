package com.mellania.calorieCal.ui.addfood;

import android.support.v7.widget.RecyclerView;

/**
 * When the tab strip comes to rest, the selected tab is highlighted again (tabs scrolled into
 * view are bound anew).
 */
class TabScrollListener extends RecyclerView.OnScrollListener {
	private final FoodActivity activity;

	TabScrollListener(FoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			activity.tintChildViews();
			activity.selectTab(activity.currentPosition);
		}
	}
}
