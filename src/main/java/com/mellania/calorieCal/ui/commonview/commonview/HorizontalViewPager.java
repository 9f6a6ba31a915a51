/*
 * A ViewPager that decides on each move whether its parent may take over the touch. Horizontal
 * drags stay in the pager, except a rightward drag on the first page or a leftward drag on the
 * last page. Mostly vertical drags are released to the parent. Displacement is always measured
 * from the down point, not from the previous move.
 */
package com.mellania.calorieCal.ui.commonview.commonview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizontalViewPager extends ViewPager {

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int downX;
    private int downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX(); //当前点的x值
                int moveY = (int) ev.getY(); //当前点的y值
                // On page 0, a drag from x = 100 to 160 with a vertical shift of 10 has disX 60 >
                // |10|. That is a rightward swipe on the first page, so the parent may intercept
                // it.
                int disX = moveX - downX;
                int disY = moveY - downY;
                //水平滑动时，若已在第一页向右滑或在最后一页向左滑，允许父控件拦截事件，否则不允许
                if(Math.abs(disY) < Math.abs(disX)){
                    if(getCurrentItem() == 0 && disX > 0){
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    // Requires an adapter to be set, since its count is read on every horizontal
                    // move.
                    if(getCurrentItem() == getAdapter().getCount()-1 && disX < 0){
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    //竖直方向位移不小于水平方向时，允许父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX(); //获取开始点的x值
                downY = (int) ev.getY(); //获取开始点的y值
                // Blocks interception right away so the parent cannot claim the gesture before its
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
