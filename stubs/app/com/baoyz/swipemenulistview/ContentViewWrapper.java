/*
 * Stand-in for com.baoyz.swipemenulistview.ContentViewWrapper of the SwipeMenuListView fork that
 * adds com.allen.expandablelistview (not served here). What a swipe-menu expandable adapter
 * returns for a row: the row's content view, and whether it is the convertView it was given
 * (reUsable), so that the row holding it can be used again.
 */
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {

    private final View view;
    private final boolean reUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        this.view = view;
        this.reUsable = reUsable;
    }

    public View getView() {
        return view;
    }

    public boolean isReUsable() {
        return reUsable;
    }
}
