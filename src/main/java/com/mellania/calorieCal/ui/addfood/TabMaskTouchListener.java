package com.mellania.calorieCal.ui.addfood;

import android.view.MotionEvent;
import android.view.View;

/**
 * The mask over the tab strip keeps touches from it while a page is being dragged.
 */
class TabMaskTouchListener implements View.OnTouchListener {
	private final FoodActivity activity;

	TabMaskTouchListener(FoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return !activity.scrollEnabled;
	}
}
