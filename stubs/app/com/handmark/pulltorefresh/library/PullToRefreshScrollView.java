/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshScrollView of Chris Banes'
 * Android-PullToRefresh (not served here). Pull-to-refresh around a ScrollView; the content a
 * layout puts inside goes into the ScrollView, and a pull counts when it is scrolled to the top.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }
}
