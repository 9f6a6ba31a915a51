package com.mellania.calorieCal.ui.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The local broadcast "updatedata": the records changed, so the home reloads the shown day.
 */
class DataUpdateReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    DataUpdateReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshAll();
    }
}
