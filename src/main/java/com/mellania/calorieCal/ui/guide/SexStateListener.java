package com.mellania.calorieCal.ui.guide;

import com.mellania.calorieCal.ui.commonview.commonview.MySlideSex;

/**
 * The sex switch: checked is a man (1), unchecked a woman (2). Each sex keeps its own height and
 * weight, so the rulers move to the values of the newly selected sex.
 */
class SexStateListener implements MySlideSex.OnStateChangedListener {
    private final GuideActivity activity;

    SexStateListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean stateNew) {
        activity.sexType = stateNew ? 1 : 2;
        activity.weightSlide.setValue(activity.getSelectedWeight(), 280);
        activity.heightSlide.setValue(activity.getSelectedHeight(), 300);
    }
}
