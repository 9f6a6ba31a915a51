/*
 * Touch part of PinnedHeaderExpandableListView: when the finger is lifted, a group image that was
 * stretched by over-scrolling is animated back to its normal height.
 */
package com.mellania.calorieCal.ui.commonView;

import android.view.MotionEvent;
import android.widget.ImageView;

class PinnedTouchHandler implements PinnedHeaderExpandableListView.TouchInterceptor {
    private static final long RESTORE_DURATION = 300;

    private final PinnedHeaderExpandableListView listView;

    PinnedTouchHandler(PinnedHeaderExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void interceptTouch(MotionEvent ev) {
        int action = ev.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return;
        }
        ImageView imageView = PinnedHeaderExpandableListView.groupImageView;
        if (imageView != null && listView.minImageHeight > 0
                && imageView.getHeight() > listView.minImageHeight) {
            PinnedHeaderExpandableListView.HeaderHeightAnimation animation =
                    listView.new HeaderHeightAnimation(imageView, listView.minImageHeight);
            animation.setDuration(RESTORE_DURATION);
            imageView.startAnimation(animation);
        }
    }
}
