/*
 * A ListView that asks for more rows when the user scrolls to the end, and shows a progress bar in
 * a fixed footer while loading. The list registers itself as its own scroll listener and forwards
 * events to any external listener set through setOnScrollListener. onScroll starts at most one
 * load at a time, guarded by mIsLoadingMore. The owner must call onLoadMoreComplete when data
 * arrives so the next load can start.
 */
package com.mellania.calorieCal.ui.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mellania.calorieCal.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "LoadMoreListView";

    // footer
    private RelativeLayout mFooterView;
    private ProgressBar mProgressBarLoadMore;
    private boolean mIsLoadingMore = false;

    private OnLoadMoreListener mOnLoadMoreListener;
    private AbsListView.OnScrollListener mOnScrollListener;

    /**
     * Last state from onScrollStateChanged, used so that a load starts only during an active
     * scroll.
     */
    private int mCurrentScrollState;

    private LayoutInflater mInflater;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The footer is inflated against this list without attaching it, then added as a footer. The
     * list registers through super because the overridden setOnScrollListener only stores external
     * listeners.
     */
    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooterView = (RelativeLayout) mInflater.inflate(R.layout.load_more_footer, this, false);

        mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);

        addFooterView(mFooterView);

        super.setOnScrollListener(this);
    }

    public void onLoadMore() {
        Log.d(TAG, "onLoadMore");
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载结束后要的操作
     */
    public void onLoadMoreComplete() {
        // Clearing the flag re-arms the end-of-list check in onScroll.
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (mOnLoadMoreListener != null) {
            // When every item, footer included, is already visible, nothing can scroll further, so
            // the footer spinner is hidden and no load starts.
            if (visibleItemCount == totalItemCount) {
                mProgressBarLoadMore.setVisibility(View.GONE);
                return;
            }

            // True once the last visible position reaches the total; for example, first 10 and
            // visible 6 with total 16 gives 16 >= 16.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

            // The non-idle check keeps layout passes at rest from starting a load.
            if (!mIsLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE) {
                mProgressBarLoadMore.setVisibility(View.VISIBLE);
                mIsLoadingMore = true;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Redraws all rows when scrolling stops, and records the state before forwarding it.
        if (scrollState == SCROLL_STATE_IDLE) {
            view.invalidateViews();
        }
        mCurrentScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
    }

    /**
     * Only stores the caller's listener; this list stays the registered listener and forwards
     * events to it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * 自定义回调接口
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
