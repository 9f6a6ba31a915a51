/*
 * Stand-in for com.allen.expandablelistview.SwipeMenuExpandableListView of the SwipeMenuListView
 * fork for ExpandableListView (not served here). An ExpandableListView for a
 * BaseSwipeMenuExpandableListAdapter: each row gets a menu from the SwipeMenuExpandableCreator
 * (createGroup / createChild); swiping a swipeable row to the left reveals its buttons, and tapping
 * one calls the OnMenuItemClickListenerForExpandable with the row's group and child position
 * (child -1 for a group row) and the button's index, then closes the menu.
 * Placed in a scrolling parent (measured without a height limit) it takes the height of all its
 * rows, so that every row shows.
 */
package com.allen.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuTouchHelper;

public class SwipeMenuExpandableListView extends ExpandableListView {

    public interface OnMenuItemClickListenerForExpandable {
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private final SwipeMenuTouchHelper touchHelper = new SwipeMenuTouchHelper(this);
    private SwipeMenuExpandableCreator menuCreator;
    private OnMenuItemClickListenerForExpandable onMenuItemClickListener;

    private final SwipeMenuLayout.OnMenuButtonClickListener buttonClickListener = new SwipeMenuLayout.OnMenuButtonClickListener() {
        @Override
        public void onMenuButtonClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
            touchHelper.closeMenu(row);
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getChildPosition(), menu, index);
            }
        }
    };

    public SwipeMenuExpandableListView(Context context) {
        super(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
        onMenuItemClickListener = listener;
    }

    /** Puts the adapter's content into a row with a swipe menu, reusing the recycled row when it can. */
    SwipeMenuLayout bindRow(SwipeMenuLayout row, ContentViewWrapper content, int groupPosition,
                            int childPosition, boolean swipable) {
        if (row != null && content.isReUsable() && row.getContentView() == content.getView()) {
            touchHelper.onRowRebound(row);
        } else {
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                if (childPosition < 0) {
                    menuCreator.createGroup(menu);
                } else {
                    menuCreator.createChild(menu);
                }
            }
            row = new SwipeMenuLayout(content.getView(), menu);
            row.setOnMenuButtonClickListener(buttonClickListener);
        }
        row.setPosition(groupPosition);
        row.setChildPosition(childPosition);
        row.setSwipeEnabled(swipable);
        return row;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
