package com.mellania.calorieCal.ui.guide.guideview;

import com.mellania.calorieCal.ui.commonView.CCWheelHorizontalScroller;

/**
 * Drives the birth ruler from its scroller: drags and flings move the value, and when the
 * movement stops the ruler goes back into its range or settles on the nearest tick.
 */
class BirthScrollHandler implements CCWheelHorizontalScroller.ScrollingListener {
    private final BirthSlideView view;

    BirthScrollHandler(BirthSlideView view) {
        this.view = view;
    }

    @Override
    public void onStarted() {
        view.flinging = true;
        view.notifyScrollStart();
    }

    @Override
    public void onScroll(int distance) {
        view.applyScroll(distance);
    }

    @Override
    public void onJustify() {
        if (!view.scrollToBirthYear() && Math.abs(view.scrollOffset) > 1) {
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
        if (view.flinging) {
            view.notifyScrollEnd();
            view.flinging = false;
        }
        view.scrollOffset = 0;
        view.invalidate();
    }
}
