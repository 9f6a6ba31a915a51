/*
 * Keeps the activity's pendingRecord field in step with the swipe-menu callbacks, holding the
 * position of the row whose menu is open.
 */
package com.mellania.calorieCal.ui.homepage;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Remembers the row whose menu is open (pendingRecord, -1 when none).
 */
class RecordMenuStateListener implements SwipeMenuListView.OnMenuStateChangeListener {
    private final MainActivity activity;

    RecordMenuStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuOpen(int position) {
        activity.pendingRecord = position;
    }

    @Override
    public void onMenuClose(int position) {
        // The closed row's position is ignored, and the field always goes back to -1.
        activity.pendingRecord = -1;
    }
}
