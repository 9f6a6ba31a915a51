package com.mellania.calorieCal.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The account row of the settings: opens the account information page.
 */
class EnterSettingClickListener implements View.OnClickListener {
	private final Activity activity;

	EnterSettingClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, UserInfomationActivity.class));
	}
}
