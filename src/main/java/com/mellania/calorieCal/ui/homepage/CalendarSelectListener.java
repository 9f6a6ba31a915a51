package com.mellania.calorieCal.ui.homepage;

import android.view.View;

import com.mellania.calorieCal.ui.home.CCCalendarFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Date;

/**
 * A day picked in the calendar: the home shows that day and the calendar closes.
 */
class CalendarSelectListener extends CaldroidListener {
    private final MainActivity activity;
    private final CCCalendarFragment dialog;

    CalendarSelectListener(MainActivity activity, CCCalendarFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSelectDate(Date date, View view) {
        activity.setDate(date);
        dialog.dismiss();
    }
}
