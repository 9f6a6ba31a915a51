/*
 * Stand-in for com.allen.expandablelistview.SwipeMenuExpandableCreator of the SwipeMenuListView
 * fork for ExpandableListView (not served here). Fills the menu of a new group row or child row.
 */
package com.allen.expandablelistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {
    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
