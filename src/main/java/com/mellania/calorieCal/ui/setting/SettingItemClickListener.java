package com.mellania.calorieCal.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.calorieCal.R;

/**
 * Rows of the older settings (ui.setting.adapter.SettingAdapter, whose row id is the row's name):
 * about us opens AboutUsActivity, feedback the feedback page AdviceActivity.
 */
class SettingItemClickListener implements AdapterView.OnItemClickListener {
	private final Activity activity;

	SettingItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id == R.string.aboutUs) {
			activity.startActivity(new Intent(activity, AboutUsActivity.class));
		} else if (id == R.string.feedback) {
			activity.startActivity(new Intent(activity, AdviceActivity.class));
		}
	}
}
