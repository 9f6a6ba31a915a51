package com.mellania.calorieCal.ui.commonview.commonview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Touches of the sex switch: a tap slides the thumb to the other end with the layers fading over;
 * a drag moves the thumb with the finger, and the switch settles it on release.
 */
class SlideSexGestureListener implements GestureDetector.OnGestureListener {
    private final MySlideSex view;

    SlideSexGestureListener(MySlideSex view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        view.instantSwitch = false;
        view.alpha = 0;
        view.toggle();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        view.dragging = true;
        view.offset -= distanceX;
        view.invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
