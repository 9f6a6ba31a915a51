package com.mellania.calorieCal.ui.addfood;

import android.support.v4.view.ViewPager;

/**
 * The category pages: the shown page's tab becomes the selected one and the tab strip follows it.
 * While a page is dragged the tab strip takes no touches.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final FoodActivity activity;

	PageChangeListener(FoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPosition = position;
		activity.tintChildViews();
		activity.selectTab(position);
		activity.tabIndicator.smoothScrollToPosition(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		activity.scrollEnabled = state == ViewPager.SCROLL_STATE_IDLE;
	}
}
