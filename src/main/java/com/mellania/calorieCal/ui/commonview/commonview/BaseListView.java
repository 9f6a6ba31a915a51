/*
 * A ListView that gives a brief horizontal pulse to the row under the finger on each touch-down,
 * without changing how the list handles the touch. dispatchTouchEvent finds the row from the down
 * point, animates it, and then always passes the event on to the normal ListView dispatch.
 */
package com.mellania.calorieCal.ui.commonview.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.mellania.calorieCal.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class BaseListView extends ListView {
    private Scroller scroller;
    private int screenWidth;
    private String[] labels = new String[]{"健身操", "跳舞", "慢走","水上运动","嘚瑟"};
    private int[] iconResIds = new int[]{R.mipmap.run, R.mipmap.runslow, R.mipmap.walkslow,R.mipmap.walk,R.mipmap.walk};
    private int downPosition;
    private View pressedView;
    private Context context;
    private int downX;
    private int downY;
    private int touchSlop;

    public BaseListView(Context context) {
        super(context);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets context, screenWidth, scroller and touchSlop. The other two leave
     * them at their defaults.
     */
    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        screenWidth = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // INVALID_POSITION means the point is not over any row, so no animation is
                // started.
                downPosition = pointToPosition(downX, downY);
                if (downPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible position.
                pressedView = getChildAt(downPosition - getFirstVisiblePosition());
                // scaleXBy(-0.05) with a one-cycle CycleInterpolator swings the width to about 95%
                // and 105% over 200 ms, and ends back at the starting scale.
                ViewPropertyAnimator.animate(pressedView).scaleXBy(-0.05f).setInterpolator( new CycleInterpolator(1)).setDuration(200L).start();
            // ACTION_DOWN falls through on purpose, so the animated down event still reaches the
            // normal dispatch.
            default:
                return super.dispatchTouchEvent(ev);
        }
    }
    }
