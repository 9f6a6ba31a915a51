package com.mellania.calorieCal.ui.homepage;

import android.view.MotionEvent;
import android.view.View;

/**
 * The record list scrolls inside the home's scroll view: while a finger is on the list the scroll
 * view leaves the gesture to it. The touch is not consumed, so the list handles it as usual.
 */
class ListTouchListener implements View.OnTouchListener {
    private final MainActivity activity;

    ListTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        v.getParent().requestDisallowInterceptTouchEvent(
                action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
