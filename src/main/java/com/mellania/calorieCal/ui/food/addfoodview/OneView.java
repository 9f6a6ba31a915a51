/*
 * Draws a horizontal ruler wheel whose integer value changes as ticks are dragged past a fixed
 * center marker. Touch events go to a CCWheelHorizontalScroller, which calls back through
 * scrollingListener. onScroll feeds doScroll, which turns whole tick spacings of offset into value
 * steps and notifies the OnWheelScrollListener. onJustify and onFinished first let thatExceed pull
 * an out-of-range value back, then align the offset to a tick. onDraw paints ticks outward from
 * the center with fading alpha, labels every second or fifth tick by mode, and overlays the marker
 * bitmap.
 */
package com.mellania.calorieCal.ui.food.addfoodview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.commonView.BaseSlideView;
import com.mellania.calorieCal.ui.commonView.CCWheelHorizontalScroller;
import com.mellania.calorieCal.ui.commonView.OnWheelScrollListener;
import com.mellania.calorieCal.util.GetNewWHUtil;

import java.text.DecimalFormat;

public class OneView extends BaseSlideView {
    private int scrollingOffset;
    private CCWheelHorizontalScroller scroller;
    private Bitmap midBitmap;
    private Paint linePaint, markPaint;
    /**
     * Screen height, read once in the constructor; onMeasure makes the view one eighth of it tall.
     */
    private int height;
    private int mLineDivder, mTextSize = 32;
    private int mLineHeighMin;
    private int mLineHeighMid;
    private int mLineHeighMax;
    private int mLineColorMin;
    private int mLineColorMid;
    private int mLineColorMax;
    private float mDownFocusX, mDownFocusY;
    private boolean isDisallowIntercept;
    private int mCurrValue;
    private int mModType = 2;
    public final static int MOD_TYPE_HALF = 2;
    public final static int MOD_TYPE_SCALE = 5;
    private OnWheelScrollListener onWheelListener;
    private TextPaint textPaint;
    private float mTpDesiredWidth;
    private boolean isScrollingPerformed;
    private String birthd = null;
    private boolean isScaleValue;
    public OneView(Context context) {
        this(context, null);
    }

    public OneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

       //屏幕的高
        height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        //滚动器
        scroller = new CCWheelHorizontalScroller(context, scrollingListener);
        /**
         * Attrs似乎是保存式
         * 1, 可以保存在layout或者style中, 可以共享
         * 2, 可以保存在自定义view的attrs.xml中
         *
         */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerWheel);
        int imgRid = a.getResourceId(R.styleable.RulerWheel_midLine_src, R.mipmap.midblue);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //中间的线的图片
        midBitmap = BitmapFactory.decodeResource(getResources(), imgRid);

        //线的宽度
        linePaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.RulerWheel_line_width, 2));
        //高亮刻度的颜色
        mLineColorMax = getResources().getColor(R.color.colorSmallText);
        mLineColorMid = getResources().getColor(R.color.colorSmallText);
        mLineColorMin = getResources().getColor(R.color.colorSmallText);
        //字体大小，32
        mTextSize = a.getInteger(R.styleable.RulerWheel_text_size, 32);
        //刻度初始值
        mCurrValue = a.getInteger(R.styleable.RulerWheel_curr_value, 0);
        //刻度最大值
        mMaxValue = a.getInteger(R.styleable.RulerWheel_max_y_value, 100);
        // obtainMode must run before obtainLineDivder, which reads mModType to pick its default
        // spacing.
        mModType = obtainMode(a.getInteger(R.styleable.RulerWheel_mod_type, 0));
        mLineDivder = obtainLineDivder(a.getDimensionPixelSize(R.styleable.RulerWheel_line_divider, 0));
        //是否在刻度间加数字? Y
        isScaleValue = a.getBoolean(R.styleable.RulerWheel_scale_value, true);

        //刻度数字的画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(mTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        //颜色
        textPaint.setColor(getResources().getColor(R.color.colorSmallText));

        mTpDesiredWidth = Layout.getDesiredWidth("0", textPaint);

        a.recycle();
    }


    /**
     * Attribute value 0 selects labels every 2 ticks; any other value selects every 5.
     */
    private int obtainMode(int modType) {
        if (modType == 0)
            return MOD_TYPE_HALF;
        return MOD_TYPE_SCALE;
    }

    private int obtainLineDivder(int lineDivder) {
        // A zero spacing means a default: the x40 dimension in half mode, 20 pixels otherwise.
        if (lineDivder == 0) {
            if (mModType == MOD_TYPE_HALF)
                mLineDivder = (int) getResources().getDimension(R.dimen.x40);
            else
                mLineDivder = 20;
            return mLineDivder;

        } else
            return lineDivder;
    }

    private int mMaxValue;

    CCWheelHorizontalScroller.ScrollingListener scrollingListener = new CCWheelHorizontalScroller.ScrollingListener() {
        public void onStarted() {

            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }

        public void onScroll(int distance) {
            doScroll(distance);
        }

        public void onFinished() {

            // Out of range, thatExceed starts a 300 ms return scroll, and the end notification and
            // offset reset wait for a later finish in range.
            if (thatExceed()) {
                return;
            }

            if (isScrollingPerformed) {
                notifyScrollingListenersAboutEnd();
                isScrollingPerformed = false;
            }

            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            if (thatExceed()) {
                return;
            }
            // Offsets of one pixel or less are left alone. Otherwise the distance passed depends
            // on the nearer tick: with spacing 40, offset -25 passes 15, 25 passes -15, and 10
            // passes 10.
            if (Math.abs(scrollingOffset) > 1) {
                if (scrollingOffset < -mLineDivder / 2) {
                    scroller.scroll(mLineDivder + scrollingOffset, 0);
                } else {
                    if (scrollingOffset > mLineDivder / 2) {
                        scroller.scroll(scrollingOffset - mLineDivder, 0);
                    } else
                        scroller.scroll(scrollingOffset, 0);
                }
            }
        }
    };


    private void doScroll(int delta) {
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole spacings count. With spacing 40,
        // offset 95 gives count 2, the value drops by 2 and 15 remains. Offset -50 gives count -1,
        // the value rises by 1 and -10 remains.
        int count = scrollingOffset / mLineDivder;

        if (count != 0) {
            // mCurrValue may leave 0..mMaxValue while dragging; only the reported values are
            // clamped.
            int oldValue = Math.min(Math.max(0, mCurrValue), mMaxValue);

            mCurrValue -= count;

            scrollingOffset -= mLineDivder * count;

            int newValue = Math.min(Math.max(0, mCurrValue), mMaxValue);
            if (onWheelListener != null)
                onWheelListener.onChanged(this, oldValue, newValue);
        }

        invalidate();
    }

    private DecimalFormat getDecimalFormat() {
        return new DecimalFormat("#0.#");
    }

    //按刻度长短画小刻度
    private void drawLine(Canvas canvas, int index, float cursorX, int height, int start) {
        // Heights are in 21ths of the content height: plain ticks get 11 and labeled ticks 12 or
        // 14. Every tick starts at y = 0.
        int mulH = height / 21;
        int lineHeight = mulH * 11;
        if (index % mModType == 0) {
            if (mModType == MOD_TYPE_HALF) {
                lineHeight = mulH * 14;
                if (index >= 0) {
                    // An even index is halved by integer division, so index 6 is labeled 3.
                    // Negative indexes get a long tick but no label.
                    canvas.drawText(String.valueOf(getDecimalFormat().format(index / 2 / getMulti())), cursorX, mLineHeighMax + start + 60, textPaint);
                }
            } else if (mModType == MOD_TYPE_SCALE) {

                if (index >= 0) {
                    // Negative multiples of 5 keep the plain height and no label. The label's y is
                    // height / 36 * 31 with integer division.
                    lineHeight = index % 10 == 0 ? mulH * 14 : mulH * 12;
                    canvas.drawText(String.valueOf(getDecimalFormat().format(index / (float) getMulti())), cursorX, height / 36 * 31, textPaint);
                }
            }

        }

        canvas.drawLine(cursorX, 0, cursorX, lineHeight, linePaint);
    }

    //画中间的线
    private void drawMiddleLine(Canvas canvas, int width, int height) {
       //中间的线的图片哦
        canvas.drawBitmap(GetNewWHUtil.zoomImg(midBitmap, midBitmap.getWidth(), (int) getResources().getDimension(R.dimen.y24)), (width - midBitmap.getWidth()) / 2, 0, markPaint);
    }

    //上方刻度线
    private void drawScaleLine(Canvas canvas, int width, int height, int start) {

        // Ticks per side cover half the width plus two: width 400 and spacing 40 give ceil(5) + 2
        // = 7.
        int cnt = (int) Math.ceil(width / 2.0f / mLineDivder) + 2;
        int offset = scrollingOffset;
        int value = mCurrValue;
        linePaint.setColor(mLineColorMax);
        //从中间向两侧画刻度，越往外越透明
        for (int i = 0; i < cnt * getMulti(); i++) {

            // 178 / 7 = 25 after integer division, so tick 0 gets alpha 175 and tick 6 gets 25.
            linePaint.setAlpha(178 / cnt * (cnt - i));
            textPaint.setAlpha(178 / cnt * (cnt - i));

            // Right-side ticks show value + i and skip past the width; i = 0 draws the center tick
            // from both branches.
            float x = width / 2.0f + mLineDivder * i + offset;
            int index = value + i;

            if (x <= width)
                drawLine(canvas, index, x, height, start);

            x = width / 2.0f - mLineDivder * i + offset;
            index = value - i;
            if (x > getPaddingLeft())
                drawLine(canvas, index, x, height, start);
        }

    }

    private int getMulti() {
        return 1;
    }

    public int getItemDivider() {
        return getWidth() / 50;
    }

    @Override
    public float getValue() {
        return Math.min(Math.max(0, mCurrValue), mMaxValue);
    }

    /**
     * Resets the sub-tick offset and starts a 300 ms corrective scroll when the value is outside
     * 0..mMaxValue.
     */
    private boolean thatExceed() {

        float value = mCurrValue, maxvalue = mMaxValue;
        int overshoot = 0;

        if (value < 0) {
            // A negative overshoot scrolls right by its size; with value -3 and divider 40 that is
            // 120 pixels, bringing the value back to 0 in 300 ms.
            overshoot = (int) ((mCurrValue - 0.0f) * mLineDivder);
        } else if (value > maxvalue) {
            // Value 105 with maximum 100 and spacing 40 gives 200, scrolled as -200.
            overshoot = (int) ((mCurrValue - maxvalue) * mLineDivder);
        }

        if (overshoot != 0) {
            scrollingOffset = 0;
            scroller.scroll(-overshoot, 300);
            return true;
        }
        return false;
    }

    private void notifyScrollingListenersAboutStart() {
        if (onWheelListener != null)
            onWheelListener.onScrollingStarted(this);
    }

    private void notifyScrollingListenersAboutEnd() {
        if (onWheelListener != null)
            onWheelListener.onScrollingFinished(this);
    }

    public void setValue(int value, int maxValue) {
        // A value above the maximum is stored as given; getValue reports it clamped.
        maxValue = maxValue < 0 ? 100 : maxValue;
        value = value < 0 ? 0 : value;


        mCurrValue = value;
        mMaxValue = maxValue;
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != 0 && h != 0) {

            int mulH = (h - getPaddingTop() - getPaddingBottom());

            // If the content height is under 8, mLineHeighMin stays 0 and onDraw draws nothing.
            mLineHeighMax = mulH / 4;
            mLineHeighMid = mulH / 6;
            mLineHeighMin = mulH / 8;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height ignores heightMeasureSpec: one eighth of the screen height plus padding.
        setMeasuredDimension(width, height / 8 + getPaddingTop() + getPaddingBottom());

    }

    /**
     * Requires a listener; the values are forwarded unclamped.
     */
    protected void notifyScrollingListeners(int oldValue, int newValue) {
        onWheelListener.onChanged(this, oldValue, newValue);
        Log.d("OneView", "里面的" + newValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes every touch without moving.
        if (!isEnabled())
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownFocusX = event.getX();
                mDownFocusY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                isDisallowIntercept = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a drag is more horizontal than vertical, the parent stops intercepting
                // until up or cancel.
                if (!isDisallowIntercept && Math.abs(event.getY() - mDownFocusY) < Math.abs(event.getX() - mDownFocusX)) {
                    isDisallowIntercept = true;
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return scroller.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLineHeighMin == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        // start centers a max-height band in the content area; only half-mode labels use it.
        drawScaleLine(canvas, width, height, getPaddingTop() + ((height - mLineHeighMax) / 2));
        drawMiddleLine(canvas, width, height);


    }

    /**
     * Holds one listener; setting another replaces it.
     */
    public void setScrollingListener(OnWheelScrollListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    public void removeScrollingListener() {
        onWheelListener = null;
    }

}
