/*
 * Over-scroll part of PinnedHeaderExpandableListView: pulling past the top stretches the group
 * image, pushing shrinks it back before the list itself scrolls.
 */
package com.mellania.calorieCal.ui.commonView;

class OverScrollHandler implements PinnedHeaderExpandableListView.OverScrollInterceptor {
    private final PinnedHeaderExpandableListView listView;

    OverScrollHandler(PinnedHeaderExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean interceptOverScroll(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                       int maxOverScrollY, boolean isTouchEvent) {
        return listView.stretchImage(PinnedHeaderExpandableListView.groupImageView, deltaX, deltaY,
                scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }
}
