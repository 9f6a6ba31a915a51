/*
 * Part of the stand-in for baoyz's SwipeMenuListView (com.baoyz.swipemenulistview:library, not
 * served here), shared with the com.allen.expandablelistview stand-in. Watches the touches of a
 * list whose rows are SwipeMenuLayouts: a horizontal drag on a swipeable row takes the gesture
 * from the list (and its scrolling parents) and slides the row; on release the menu opens when it
 * is more than half shown and closes otherwise. Touching another row closes an open menu.
 */
package com.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class SwipeMenuTouchHelper {

    /** Told about swipes and about menus opening and closing. */
    public interface Listener {
        void onSwipeStart(SwipeMenuLayout row);

        void onSwipeEnd(SwipeMenuLayout row);

        void onMenuStateChange(SwipeMenuLayout row, boolean open);
    }

    private final AbsListView list;
    private final int touchSlop;
    private Listener listener;
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    private boolean swallowing;
    private boolean sendingCancel;

    public SwipeMenuTouchHelper(AbsListView list) {
        this.list = list;
        touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Call first in the list's dispatchTouchEvent.
     *
     * @return true when the event belongs to a swipe and the list must not handle it
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (sendingCancel) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swallowing = false;
                touchedRow = rowAt((int) downX, (int) downY);
                if (openRow != null && openRow != touchedRow) {
                    // The tap only closes the open menu.
                    closeMenu(openRow);
                    swallowing = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                if (!swiping && touchedRow != null && touchedRow.canSwipe()) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        startOffset = touchedRow.getOffset();
                        downX = ev.getX();
                        ViewParent parent = list.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        cancelListTouch(ev);
                        if (listener != null) {
                            listener.onSwipeStart(touchedRow);
                        }
                    }
                }
                if (swiping) {
                    touchedRow.setOffset(startOffset - (int) (ev.getX() - downX));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    SwipeMenuLayout row = touchedRow;
                    if (listener != null) {
                        listener.onSwipeEnd(row);
                    }
                    if (row.getOffset() * 2 > row.getMenuWidth()) {
                        row.open();
                        if (openRow != row) {
                            openRow = row;
                            if (listener != null) {
                                listener.onMenuStateChange(row, true);
                            }
                        }
                    } else {
                        closeMenu(row);
                    }
                    return true;
                }
                return false;
            default:
                return swiping || swallowing;
        }
    }

    /** Closes the row's menu (animated) and forgets it as the open one. */
    public void closeMenu(SwipeMenuLayout row) {
        row.close();
        if (openRow == row) {
            openRow = null;
            if (listener != null) {
                listener.onMenuStateChange(row, false);
            }
        }
    }

    /** Forgets an open row that the list has bound to another item. */
    public void onRowRebound(SwipeMenuLayout row) {
        row.closeNow();
        if (openRow == row) {
            openRow = null;
        }
    }

    private SwipeMenuLayout rowAt(int x, int y) {
        int position = list.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return null;
        }
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        sendingCancel = true;
        list.dispatchTouchEvent(cancel);
        sendingCancel = false;
        cancel.recycle();
    }
}
