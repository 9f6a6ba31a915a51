package com.mellania.calorieCal.ui.spash;

import android.os.Handler;
import android.os.Message;

import com.mellania.calorieCal.ui.guide.GuideActivity;
import com.mellania.calorieCal.ui.homepage.MainActivity;

/**
 * Delayed navigation of the older splash: message 0 opens the older home, message 1 the guide.
 */
class SplashHandler extends Handler {
	private final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.startAndFinish(MainActivity.class);
		} else if (msg.what == 1) {
			activity.startAndFinish(GuideActivity.class);
		}
	}
}
