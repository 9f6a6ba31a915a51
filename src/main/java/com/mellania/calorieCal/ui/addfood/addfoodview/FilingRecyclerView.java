/*
 * A RecyclerView that replaces the default fling with a snap: each fling, and each finger release
 * that did not start a fling, ends in a smooth horizontal scroll that lands on an item boundary.
 * fling turns the release velocity into a signed item count via computeSnapSteps, snapToItem turns
 * that count and the current horizontal scroll offset into a pixel distance, and
 * smoothScrollByReflection runs that scroll with a fixed duration through RecyclerView's private
 * scroller. The flinging flag, shared by fling and onTouchEvent, keeps one release from snapping
 * twice. Callers must supply itemWidth and itemCount through the setters before the user scrolls.
 */
package com.mellania.calorieCal.ui.addfood.addfoodview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FilingRecyclerView extends RecyclerView {
    private String TAG = "MyRecyclerView";
    /**
     * Last horizontal velocity handed to fling, forwarded unchanged to snapToItem.
     */
    private int flingX = 0;
    private int itemWidth = 0;//默认宽度为0,由外部通过setItemWidth传入
    private int itemCount = 1;//View的总的ItemView的个数，如果ItemView若果可见的不足总个数，就不一样
    /**
     * Set by fling and cleared on ACTION_MOVE; onTouchEvent reads it on ACTION_UP to decide
     * whether a snap still has to be started.
     */
    private boolean flinging = false;
    /**
     * Duration in milliseconds passed to the reflective smoothScrollBy for every snap.
     */
    private int scrollDuration = 500;

    //系统须有的构造函数
    public FilingRecyclerView(Context context) {
        super(context);
    }

    public FilingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //重写父类的手指快速滑动的结束事件
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning true without calling super means RecyclerView's own fling scroll never runs;
        // the vertical velocity is ignored and only the horizontal one decides how many items to
        // move.
        flingX = velocityX;
        flinging = true;
        snapToItem(flingX, itemWidth, itemCount, scrollDuration);
        return true;
    }

    //对滚动实行准确定位
    private void snapToItem(int speedX, int itemWidth, int itemCount, int scrollDuration){
        // Cap on the items one fling may move in either direction; a larger computed count is cut
        // back to this.
        int flingCount = 4;//控制定位为4及以内

        //获取目前在屏幕上的item左边X坐标
        float currentX = computeHorizontalScrollOffset();
        //计算前左边前一个item左侧的距离
        float currentLeft = (int)Math.ceil((double) currentX / itemWidth) * itemWidth - currentX;

        //定位到合适的位置
        int fastMaxVelocity = getMaxFlingVelocity();
        // currentLeft above is the distance from the current offset to the next multiple of
        // itemWidth: with itemWidth 100 and offset 250, ceil(2.5) * 100 - 250 = 50, and at an
        // exact boundary it is 0. itemWidth must already be set to a nonzero width for these
        // divisions to give a usable distance.
        int fastMinVelocity = getMinFlingVelocity();

        //1.根据fling的速度计算新的的移动item数量，得到现在的位置（考虑左右滑动速度）
        int finalSpeed = speedX;
        // The count is signed: positive for a positive velocity, negative for a negative one, 0
        // when released with no velocity.
        int flingCountTemp = computeSnapSteps(finalSpeed, fastMinVelocity, fastMaxVelocity, itemCount);
        //2.计算在屏幕里左侧第一个item（不完整在屏幕中的item）
        float targetDx = currentLeft;
        //3.处理合法性
        if(flingCountTemp > 0){
            //向右
            if(flingCountTemp > flingCount){
                //滑动最多为4个
                flingCountTemp = flingCount;
            }
            // Moving forward, currentLeft finishes the partly shown item and each further step
            // adds one full width; e.g. currentLeft 50, width 100 and two steps give 150.
            targetDx = targetDx + (flingCountTemp - 1) * itemWidth;
        }else if(flingCountTemp < 0){
            //向左
            if(flingCountTemp < -flingCount){
                flingCountTemp = -flingCount;
            }
            // Moving back, -(itemWidth - currentLeft) returns to the start of the partly shown
            // item and each step beyond the first adds another width back; e.g. currentLeft 50 and
            // width 100 give -50 for one step and -150 for two.
            targetDx = (flingCountTemp + 1) * itemWidth - (itemWidth - currentLeft);
        }else{
            //静止状态
            //item偏移超出一半移动到下一个，否则向后恢复一个
            if(currentLeft > itemWidth / 2){
                // With width 100 and currentLeft 70 this scrolls -30; with currentLeft 30 targetDx
                // stays 30 and the list scrolls forward instead. itemWidth / 2 is integer
                // division.
                targetDx = -(itemWidth - currentLeft);
            }
        }
        //4.移动
        smoothScrollByReflection((int)targetDx, 0, scrollDuration);
        //刷新界面
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so that on ACTION_UP RecyclerView can call the overridden fling for a
        // fast release, which sets flinging before the check below.
        boolean ret = super.onTouchEvent(event);

        switch(event.getAction())
        {
            //手指松开时，判断如果不在滑动了，启动一次傻瓜式的自研的回弹动画
            case MotionEvent.ACTION_UP:
            {
                if (!flinging) {
                    int speedX = 0;
                    int speedY = 0;
                    // A slow release gets a zero-velocity fling, which snaps to the nearer
                    // boundary through the zero-step branch of snapToItem.
                    fling(speedX, speedY);
                }
                break;
            }

            //当手指滑动的时候，清除快速滑动标记，去辅助判断
            case MotionEvent.ACTION_MOVE:
            {
                // Dragging again re-arms the release check, so the next ACTION_UP snaps unless a
                // fling happens first.
                flinging = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }

        return ret;
    }

    /**
     * Speed is clamped to ±maxVelocity, a nonzero magnitude below minVelocity is raised to it,
     * then speed * itemCount / maxVelocity is truncated toward zero. E.g. max 8000, itemCount 10
     * and speed 4000 give 5 (later capped at 4), while speed -500 gives 0. An inverted min/max
     * pair yields -1.
     */
    int computeSnapSteps(
            int speed,
            int minVelocity,
            int maxVelocity,
            int itemCount) {
        //按速度占最大速度的比例计算要移动的item数
        int steps = 0;

        if (minVelocity > maxVelocity) {
            steps = -1;
        } else {
            if (speed > maxVelocity) {
                speed = maxVelocity;
            }
            if (speed < -maxVelocity) {
                speed = -maxVelocity;
            }
            if ((speed < minVelocity) && ( speed > 0)) {
                speed = minVelocity;
            }
            if ((speed > -minVelocity) && ( speed < 0)) {
                speed = -minVelocity;
            }

            steps = (int)((speed * itemCount) /maxVelocity);
        }

        return steps;
    }

    //下面的方法是对外的接口，其实这是让View告诉我们.View给我们赋值
    //item原始的width
    public void setItemWidth(int width){
        // Item width in pixels; every snap distance is built from multiples of it.
        this.itemWidth = width;
    }

    //注意这是总量
    public void setItemCount(int count){
        // Scales computeSnapSteps: a larger total lets the same velocity move more items.
        this.itemCount = count;
    }

    //通过反射调用ViewFlinger的smoothScrollBy，以便指定滚动时长
    public void smoothScrollByReflection(int horizontalPx, int verticalPx,
                                         int duration){
        // Reads RecyclerView's private mLayout, mLayoutFrozen and mViewFlinger fields to call the
        // flinger's three-argument smoothScrollBy with an explicit duration. Each failed lookup
        // prints its stack trace (a missing field prints nothing) and returns without scrolling.
        try {
            Class RecyclerViewClass;
            try {
                RecyclerViewClass = Class.forName(
                        "android.support.v7.widget.RecyclerView");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            Field mLayoutField = RecyclerViewClass.getDeclaredField("mLayout");
            mLayoutField.setAccessible(true);
            LayoutManager mLayout;
            try {
                mLayout = (LayoutManager) mLayoutField.get(this);
                // With no layout manager attached there is nothing to scroll.
                if (mLayout == null){
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }

            Field mLayoutFrozenField = RecyclerViewClass.getDeclaredField("mLayoutFrozen");
            mLayoutFrozenField.setAccessible(true);

            try {
                boolean mLayoutFrozen = (boolean) mLayoutFrozenField.get(this);
                // While layout is frozen the request is dropped.
                if (mLayoutFrozen)
                {
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }

            boolean canScrollHorizontal = mLayout.canScrollHorizontally();

            // Axes the layout manager cannot scroll are zeroed, so with a vertical layout every
            // horizontal snap becomes a no-op.
            horizontalPx = canScrollHorizontal ? horizontalPx : 0;
            verticalPx = mLayout.canScrollVertically() ? verticalPx : 0;

            Field mViewFlingerField = RecyclerViewClass.getDeclaredField("mViewFlinger");
            mViewFlingerField.setAccessible(true);

            Class ViewFlingerClass;
            try {
                // The flinger's class is found through the declared type of the field.
                ViewFlingerClass = Class.forName(mViewFlingerField.getType().getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            Method smoothScrollByMethod;
            try {
                smoothScrollByMethod = ViewFlingerClass.getDeclaredMethod(
                        "smoothScrollBy", int.class, int.class, int.class);
                smoothScrollByMethod.setAccessible(true);


                // A request that is zero on both axes is skipped.
                if (!(horizontalPx == 0 && verticalPx == 0)) {
                    try {
                        smoothScrollByMethod.invoke(mViewFlingerField.get(this),
                                horizontalPx, verticalPx, duration);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException ignored) {
        }

    }
}
