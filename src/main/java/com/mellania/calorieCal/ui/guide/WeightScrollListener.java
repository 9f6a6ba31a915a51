/*
 * Passes each new value of the weight ruler to GuideActivity.setSelectedWeight. The complete
 * button stores getSelectedWeight, and the sex switch moves the ruler back to it; the start and
 * end of scrolling are ignored.
 */
package com.mellania.calorieCal.ui.guide;

import com.mellania.calorieCal.ui.guide.guideview.WeightSlideView;

/**
 * Keeps the weight chosen on the ruler for the selected sex.
 */
class WeightScrollListener implements WeightSlideView.ScrollingListener {
    private final GuideActivity activity;

    WeightScrollListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStarted(WeightSlideView weightSlideView) {
    }

    @Override
    public void onScrollChanged(WeightSlideView weightSlideView, int oldvalue, int newvalue) {
        activity.setSelectedWeight(newvalue);
    }

    @Override
    public void onScrollEnded(WeightSlideView weightSlideView) {
    }
}
