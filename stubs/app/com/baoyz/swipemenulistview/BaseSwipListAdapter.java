/*
 * Stand-in for com.baoyz.swipemenulistview.BaseSwipListAdapter of baoyz's SwipeMenuListView
 * (com.baoyz.swipemenulistview:library, not served here). A list adapter that tells
 * SwipeMenuListView which rows may be swiped open.
 */
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
