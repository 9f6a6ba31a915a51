package com.mellania.calorieCal.ui.homepage;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * While a row is swiped the home's scroll view must not take the gesture.
 */
class RecordSwipeListener implements SwipeMenuListView.OnSwipeListener {
    private final MainActivity activity;

    RecordSwipeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeStart(int position) {
        activity.listView.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onSwipeEnd(int position) {
        activity.listView.getParent().requestDisallowInterceptTouchEvent(false);
    }
}
