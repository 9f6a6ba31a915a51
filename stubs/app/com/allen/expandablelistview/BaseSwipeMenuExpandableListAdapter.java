/*
 * Stand-in for com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter of the
 * SwipeMenuListView fork for ExpandableListView (not served here). The app's adapter gives each
 * row's content view in a ContentViewWrapper and says which rows may be swiped; when the list is a
 * SwipeMenuExpandableListView, getGroupView/getChildView hand the content to it to be put into a
 * row with a swipe menu.
 */
package com.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenuLayout;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                               View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
                                                               boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (!(parent instanceof SwipeMenuExpandableListView)) {
            return getGroupViewAndReUsable(groupPosition, isExpanded, convertView, parent).getView();
        }
        SwipeMenuLayout row = reusableRow(convertView, true);
        ContentViewWrapper content = getGroupViewAndReUsable(groupPosition, isExpanded,
                row != null ? row.getContentView() : null, parent);
        return ((SwipeMenuExpandableListView) parent).bindRow(row, content, groupPosition, -1,
                isGroupSwipable(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (!(parent instanceof SwipeMenuExpandableListView)) {
            return getChildViewAndReUsable(groupPosition, childPosition, isLastChild, convertView, parent).getView();
        }
        SwipeMenuLayout row = reusableRow(convertView, false);
        ContentViewWrapper content = getChildViewAndReUsable(groupPosition, childPosition, isLastChild,
                row != null ? row.getContentView() : null, parent);
        return ((SwipeMenuExpandableListView) parent).bindRow(row, content, groupPosition, childPosition,
                isChildSwipable(groupPosition, childPosition));
    }

    /** A recycled row of the same kind (group or child), or null. */
    private static SwipeMenuLayout reusableRow(View convertView, boolean group) {
        if (!(convertView instanceof SwipeMenuLayout)) {
            return null;
        }
        SwipeMenuLayout row = (SwipeMenuLayout) convertView;
        return (row.getChildPosition() < 0) == group ? row : null;
    }
}
