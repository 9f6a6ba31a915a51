/*
 * A ListView that first offers every touch event to a GestureDetector backed by
 * ListGestureListener. When the detector reports the event as handled, the list's own scrolling
 * and click handling do not see it.
 */
package com.mellania.calorieCal.ui.commonview.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class GestureListView extends ListView {
    private GestureDetector gestureDetector = new GestureDetector(new ListGestureListener(this));
    View touchedView;
    public GestureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GestureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A true result from the detector skips super.onTouchEvent for that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

}
