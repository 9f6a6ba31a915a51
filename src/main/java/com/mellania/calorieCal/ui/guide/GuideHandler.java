package com.mellania.calorieCal.ui.guide;

import android.os.Handler;

/**
 * The guide's UI-thread handler. Nothing in the guide posts to it yet.
 */
class GuideHandler extends Handler {
    private final GuideActivity activity;

    GuideHandler(GuideActivity activity) {
        this.activity = activity;
    }
}
