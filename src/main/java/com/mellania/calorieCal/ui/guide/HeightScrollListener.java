/*
 * Passes each new value of the height ruler to GuideActivity.setSelectedHeight; the complete
 * button and the sex switch read it back through getSelectedHeight. The start and end of scrolling
 * are ignored.
 */
package com.mellania.calorieCal.ui.guide;

import com.mellania.calorieCal.ui.guide.guideview.HeightSlideView;

/**
 * Keeps the height chosen on the ruler for the selected sex.
 */
class HeightScrollListener implements HeightSlideView.ScrollingListener {
    private final GuideActivity activity;

    HeightScrollListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(HeightSlideView slideView, int oldValue, int newValue) {
        activity.setSelectedHeight(newValue);
    }

    @Override
    public void onScrollStart(HeightSlideView slideView) {
    }

    @Override
    public void onScrollEnd(HeightSlideView slideView) {
    }
}
