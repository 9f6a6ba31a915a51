/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenu of baoyz's SwipeMenuListView
 * (com.baoyz.swipemenulistview:library, not served here). The buttons shown behind one list row;
 * a menu creator fills it with addMenuItem.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
