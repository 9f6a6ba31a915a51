package com.mellania.calorieCal.ui.addfood;

import android.view.View;

/**
 * The close button of the add-food screen.
 */
class ReturnHomeClickListener implements View.OnClickListener {
	private final FoodActivity activity;

	ReturnHomeClickListener(FoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
