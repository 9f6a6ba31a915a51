/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView of baoyz's SwipeMenuListView
 * (com.baoyz.swipemenulistview:library, not served here). A ListView whose rows get a menu from
 * the SwipeMenuCreator; swiping a row to the left reveals the menu, tapping a button calls the
 * OnMenuItemClickListener with the row's position and the button's index and closes the menu.
 * A BaseSwipListAdapter decides per row whether it may be swiped.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;
import android.database.DataSetObserver;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private final SwipeMenuTouchHelper touchHelper;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;

    private final SwipeMenuLayout.OnMenuButtonClickListener buttonClickListener = new SwipeMenuLayout.OnMenuButtonClickListener() {
        @Override
        public void onMenuButtonClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
            touchHelper.closeMenu(row);
            if (onMenuItemClickListener != null) {
                // The listener's boolean result is ignored, and the menu is closed before the
                // listener runs, so a button tap always closes the menu. The library instead
                // closes it only when the listener returns false.
                onMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
            }
        }
    };

    public SwipeMenuListView(Context context) {
        super(context);
        touchHelper = createTouchHelper();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = createTouchHelper();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchHelper = createTouchHelper();
    }

    private SwipeMenuTouchHelper createTouchHelper() {
        SwipeMenuTouchHelper helper = new SwipeMenuTouchHelper(this);
        helper.setListener(new SwipeMenuTouchHelper.Listener() {
            @Override
            public void onSwipeStart(SwipeMenuLayout row) {
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeStart(row.getPosition());
                }
            }

            @Override
            public void onSwipeEnd(SwipeMenuLayout row) {
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeEnd(row.getPosition());
                }
            }

            @Override
            public void onMenuStateChange(SwipeMenuLayout row, boolean open) {
                if (onMenuStateChangeListener == null) {
                    return;
                }
                if (open) {
                    onMenuStateChangeListener.onMenuOpen(row.getPosition());
                } else {
                    onMenuStateChangeListener.onMenuClose(row.getPosition());
                }
            }
        });
        return helper;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        onMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /** Wraps each row of the app's adapter in a SwipeMenuLayout. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = adapter.getView(position, row != null ? row.getContentView() : null, parent);
            if (row == null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeMenuLayout(content, menu);
                row.setOnMenuButtonClickListener(buttonClickListener);
            } else {
                touchHelper.onRowRebound(row);
                if (row.getContentView() != content) {
                    row.setContentView(content);
                }
            }
            row.setPosition(position);
            row.setSwipeEnabled(!(adapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position));
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
