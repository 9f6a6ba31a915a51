package com.mellania.calorieCal.ui.commonview.commonview;

import android.os.Handler;
import android.os.Message;

/**
 * Animation frames of the sex switch: message 1 moves the thumb on to the right, message 0 to the
 * left. Each step queues the next one; the switch stops the frames when the thumb reaches an end.
 */
class SlideSexHandler extends Handler {
    private final MySlideSex view;

    SlideSexHandler(MySlideSex view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            view.slideRight();
        } else if (msg.what == 0) {
            view.slideLeft();
        }
    }
}
