package com.mellania.calorieCal.ui.commonview.commonview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;

/**
 * Gestures of GestureListView: it notes the row under the finger (touchedView) and consumes no
 * event, so the list scrolls and clicks as usual.
 */
class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final GestureListView listView;

    ListGestureListener(GestureListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        int position = listView.pointToPosition((int) e.getX(), (int) e.getY());
        listView.touchedView = position == AdapterView.INVALID_POSITION ? null
                : listView.getChildAt(position - listView.getFirstVisiblePosition());
        return false;
    }
}
