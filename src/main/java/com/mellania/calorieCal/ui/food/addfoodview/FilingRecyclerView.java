/*
 * Snaps a horizontal RecyclerView to item boundaries after each fling or finger release. fling
 * turns the release velocity into a whole number of items, capped at four, and adds the distance
 * to the next boundary. It hands that pixel distance to smoothScrollBy, which reaches
 * RecyclerView's private layout manager, frozen flag and view flinger by reflection to scroll over
 * durationX milliseconds. The hasFling flag, shared by fling and onTouchEvent, keeps a flung
 * release from snapping twice. setItemWidth and setItemCount must be called before scrolling,
 * because every distance is a multiple of the item width.
 */
package com.mellania.calorieCal.ui.food.addfoodview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FilingRecyclerView extends RecyclerView{
    // 定义拖滑的标签
    private String TAG = "MyRecyclerView";
    // 定义拖动的速度
    private int mVelocityX = 0;
    // 定义每个Item View的宽度
    private int mItemWidth = 0;
    // 定义共有多少项
    private int mItemCount = 1;
    // 判断是否有松开事件触发，若有松开事件出现则不会出现fling，会有action_up触发
    private boolean hasFling = false;
    // X轴上的滑翔时间
    private int durationX = 500;
    public FilingRecyclerView(Context context) {
        super(context);
    }

    public FilingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     *
     * @param velocityX 横向速度
     * @param minVelocity 最小速度
     * @param maxVelocity 最大速度
     * @param itemCount 项目数量
     * @return 按速度折算出的滑动条目数，参数无效时为 -1
     */
    int computeScrollPosition(int velocityX, int minVelocity, int maxVelocity, int itemCount) {
        // 检测
        if (minVelocity > maxVelocity) {
            // Invalid bounds give -1, which smoothScroll treats like a slow leftward fling: it
            // snaps to the boundary on the left.
            return -1;
        }
        // 判断是速度是否大于 maxVelocity，是的话就取maxVelocity
        if (velocityX > maxVelocity) {
            // Clamping keeps the result within ±itemCount. With maxVelocity 8000 and itemCount 10,
            // a velocity of 12000 becomes 8000 and returns 10, while 3000 returns 30000 / 8000 = 3
            // after integer division.
            velocityX = maxVelocity;
        }
        // 判断是速度是否小于 -maxVelocity，是的话就取-maxVelocity
        if (velocityX < -maxVelocity) {
            velocityX = -maxVelocity;
        }
        // 速度小于minVelocity和大于0，那么速度变为minVelocity
        if (velocityX < minVelocity && velocityX > 0) {
            // A slow nonzero velocity keeps its sign but rises to the minimum. With minVelocity
            // 50, a velocity of 20 becomes 50, which still yields 0 items.
            velocityX = minVelocity;
        }
        // 速度大于-minVelocity和小于0，那么速度变为-minVelocity
        if (velocityX > -minVelocity && velocityX < 0) {
            velocityX = -minVelocity;
        }
        // 计算当前速度的值所在的位置
        return velocityX * itemCount / maxVelocity;
    }

    /**
     *
     * @param itemVelocity 当前获取的item中的横向速度
     * @param itemWidth 每个条目的宽度
     * @param itemCount 一共有多少个条目
     * @param durationX X轴上的滑翔时间
     */
    private void smoothScroll(int itemVelocity, int itemWidth, int itemCount, int durationX) {
        int maxScroll = 4;// 常量 最多滑动4个item
        // 计算已经滑动的距离，包括已经在屏幕外部分
        float scrollPos = computeHorizontalScrollOffset();
        // 计算未显示在屏幕中的部分，若位置大于一半item则显示下一个item
        float offScreenPos = ((int) Math.ceil((double) scrollPos / itemWidth)) * itemWidth - scrollPos;// 左滑没有显示出来的部分
        // 计算当前的速度位置，调用 computeScrollPosition函数
        int position = computeScrollPosition(itemVelocity, getMinFlingVelocity(), getMaxFlingVelocity(), itemCount);

        float toScrollPixels ;
        if(position > 0){
            if (position <= maxScroll){// 右滑加速小于最大滑动值
                // Moves position - 1 whole items plus the remainder. Position 3 with offScreenPos
                // 50 gives 250, landing at 500.
                toScrollPixels = (position - 1) * itemWidth + offScreenPos;
            }else {// 右滑加速大于最大滑动值
                toScrollPixels = (maxScroll - 1) * itemWidth + offScreenPos;
            }
        } else if (position < 0) {
            if (position >= -maxScroll){// 左滑加速小于最大滑动值
                // First reaches the boundary on the left, then moves position + 1 more items.
                // Position -2 from offset 250 gives -100 - 50 = -150, landing at 100.
                toScrollPixels = (position + 1) * itemWidth - (itemWidth - offScreenPos);
            }else {// 左滑加速大于最大滑动值
                toScrollPixels = ((-maxScroll) + 1) * itemWidth - (itemWidth - offScreenPos);
            }
        }else {// 没有速度
            // With no velocity, it snaps to the nearer boundary. From offset 230 the remainder is
            // 70, which exceeds 50, so it scrolls -30 to 200. From offset 250 the remainder is 50,
            // which is not greater than half, so it scrolls 50 to 300.
            if (offScreenPos > itemWidth / 2) {
                toScrollPixels = -(itemWidth - offScreenPos);
            } else {
                toScrollPixels = offScreenPos;
            }
        }
        smoothScrollBy((int) toScrollPixels, 0, durationX);
        invalidate();
    }
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Replaces the default fling with the snap scroll, ignores velocityY and always reports
        // the fling as handled.
        mVelocityX = velocityX;
        hasFling = true;
        smoothScroll(mVelocityX, mItemWidth, mItemCount, durationX);
        return true;
    }

    /**
     * 如果触发了fling(滑翔)了就不用重复Action_UP之后fling
     * 不然会出现平滑滚动两次
     *
     * @param ev MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass runs first, so if it flings during this release, hasFling is already set
        // by the check below.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // 没有滑动事件的话，松开时候进一步触发fling事件，使其人为滑到合适的位置
                if (!hasFling) {
                    fling(0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // hasFling is cleared only here, so a release with no movement after an earlier
                // fling skips the snap.
                hasFling = false;
                break;
            default:
                break;
        }
        return handled;
    }


    /**
     * 设置每个ITEM的宽度
     *
     * @param itemWidth ItemWidth
     */
    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    /**
     * 设置总共有多少项
     *
     * @param itemCount mItemCount
     */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }


    /**
     * Drives RecyclerView's private view flinger so the given duration is used. Nothing happens
     * when the layout manager is unset, layout is frozen, or both distances end up 0.
     */
    public void smoothScrollBy(int dx, int dy, int duration) {
        Class recyclerViewClass;
        Object layout ;
        boolean isFrozen ;
        try {
            // 第一层 获取源代码
            try {
                recyclerViewClass = Class.forName("android.support.v7.widget.RecyclerView");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // 第二层 获取源代码中的属性
            Field layoutField = recyclerViewClass.getDeclaredField("mLayout");
            // 第三层 获取属性的值
            layoutField.setAccessible(true);
            try {
                layout = layoutField.get(this);
                if (layout == null) {
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }

            // Frozen去冻结动画，避免影响到动画
            Field frozenField = recyclerViewClass.getDeclaredField("mLayoutFrozen");
            frozenField.setAccessible(true);
            try {
                isFrozen = (boolean) frozenField.get(this);
                if (isFrozen) {
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            //dx dy 滑动距离
            LayoutManager layoutManager = (LayoutManager) layout;
            //判断是否支持横向和竖向滚动
            if (!layoutManager.canScrollHorizontally()) {
                dx = 0;
            }
            if (!layoutManager.canScrollVertically()) {
                dy = 0;
            }

            // 通过反射调用 mViewFlinger 的 smoothScrollBy
            Field flingerField = recyclerViewClass.getDeclaredField("mViewFlinger");
            flingerField.setAccessible(true);
            try {

                //获取Class
                Class flingerClass = null;
                try {
                    flingerClass = Class.forName(flingerField.getType().getName());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                Method method = flingerClass.getDeclaredMethod("smoothScrollBy", int.class, int.class, int.class);
                method.setAccessible(true);
                if (dx != 0 || dy != 0) {
                    //这个地方表示无论子View如何影响，都强制RecyclerView滚动
                    try {
                        method.invoke(flingerField.get(this), dx, dy, duration);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

            } catch (NoSuchMethodException e) {
                // Each reflection failure is printed and ends the call without scrolling; a
                // missing field, caught by the outer block, ends it silently.
                e.printStackTrace();
            }

        } catch (NoSuchFieldException e) {
        }

    }
}
