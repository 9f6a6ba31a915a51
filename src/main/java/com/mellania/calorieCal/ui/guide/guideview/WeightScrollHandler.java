package com.mellania.calorieCal.ui.guide.guideview;

import com.mellania.calorieCal.ui.commonView.CCWheelHorizontalScroller;

/**
 * Drives the weight ruler from its scroller: drags and flings move the value, and when the
 * movement stops the ruler goes back into its range or settles on the nearest tick.
 */
class WeightScrollHandler implements CCWheelHorizontalScroller.ScrollingListener {
    private final WeightSlideView view;
    private boolean scrolling;

    WeightScrollHandler(WeightSlideView view) {
        this.view = view;
    }

    @Override
    public void onStarted() {
        scrolling = true;
        view.notifyScrollStarted();
    }

    @Override
    public void onScroll(int distance) {
        view.scrollBy(distance);
    }

    @Override
    public void onJustify() {
        if (!view.snapToNearest() && Math.abs(view.scrollOffset) > 1) {
            if (view.scrollOffset < -view.tickSpacing / 2) {
                view.scroller.scroll(view.tickSpacing + view.scrollOffset, 0);
            } else if (view.scrollOffset > view.tickSpacing / 2) {
                view.scroller.scroll(view.scrollOffset - view.tickSpacing, 0);
            } else {
                view.scroller.scroll(view.scrollOffset, 0);
            }
        }
    }

    @Override
    public void onFinished() {
        if (scrolling) {
            view.notifyScrollEnded();
            scrolling = false;
        }
        view.scrollOffset = 0;
        view.invalidate();
    }
}
