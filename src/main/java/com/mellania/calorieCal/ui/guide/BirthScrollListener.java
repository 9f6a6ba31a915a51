/*
 * Copies each new value of the birth ruler into the guide activity's birthYear field, which the
 * complete button later stores; the start and end of scrolling are ignored.
 */
package com.mellania.calorieCal.ui.guide;

import com.mellania.calorieCal.ui.guide.guideview.BirthSlideView;

/**
 * Keeps the year of birth chosen on the ruler.
 */
class BirthScrollListener implements BirthSlideView.ScrollingListener {
    private final GuideActivity activity;

    BirthScrollListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(BirthSlideView slideView, int oldValue, int newValue) {
        activity.birthYear = newValue;
    }

    @Override
    public void onScrollStart(BirthSlideView slideView) {
    }

    @Override
    public void onScrollEnd(BirthSlideView slideView) {
    }
}
