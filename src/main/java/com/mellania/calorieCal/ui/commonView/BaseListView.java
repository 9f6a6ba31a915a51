/*
 * Extends ListView so that pressing on a row plays a short horizontal pulse on that row's view,
 * and the touch still goes on to normal list handling. The three-argument constructor also records
 * the display width, a Scroller and the touch slop.
 */
package com.mellania.calorieCal.ui.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class BaseListView extends ListView {

    private Context mContext;

    private int screenWidth;

    private Scroller scroller;

    private TextView bottomunit;

    private TextView timetv;

    private ImageView iv;

    private TextView foodperunit;

    private TextView foodname;

    private PopupWindow popupWindow;

    private int timeValue;

    private View view;

    private int slidePosition;

    private LinearLayout container;

    private int mTouchSlop;

    private View itemView;

    private TextView tv;

    private int[] iconResIds = new int[]{R.mipmap.run, R.mipmap.runslow,
            R.mipmap.walkslow, R.mipmap.walk, R.mipmap.walk};
    private String[] labels = new String[]{"健身操", "跳舞", "慢走", "水上运动", "嘚瑟"};

    /**
     * Coordinates of the latest ACTION_DOWN, in this view's pixels, used to find the row under the
     * finger.
     */
    private int downX;
    private int downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                /**
                 * 可以获得当前点击的点的位置
                 */
                slidePosition = pointToPosition(downX, downY);
                //判断是否点击到item的项
                if (slidePosition == -1) {
                    // -1 means the press landed on no row, for example below the last item, so no
                    // pulse is played.
                    return super.dispatchTouchEvent(ev);
                }
                /**
                 * getChildAt包含所有看得到的子view
                 */
                itemView = getChildAt(slidePosition - getFirstVisiblePosition());

                    // Children hold only the visible rows, so the adapter position is offset by
                    // the first visible one: position 12 with row 10 at the top is child 2.
                    // CycleInterpolator(1) runs one sine cycle, so over 200 ms scaleX drops by
                    // 0.05, rises 0.05 above its start and ends where it began, and the row keeps
                    // its size after each press.
                    ViewPropertyAnimator.animate(itemView)
                            .scaleXBy(-0.05f)
                            .setInterpolator(
                                    new CycleInterpolator(1.0f))
                            .setDuration(200).start();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // The event reaches ListView after the pulse starts, so clicks and scrolling behave as
        // usual.
        return super.dispatchTouchEvent(ev);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this three-argument constructor fills mContext, screenWidth, scroller and
        // mTouchSlop; the other two leave them unset.
        mContext = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListView(Context context) {
        super(context);
    }
}
