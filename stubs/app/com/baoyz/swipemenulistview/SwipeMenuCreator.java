/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator of baoyz's SwipeMenuListView
 * (com.baoyz.swipemenulistview:library, not served here). Fills the menu of a new list row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
