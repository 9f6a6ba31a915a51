/*
 * Draws a horizontal ruler whose ticks slide under a fixed center marker, and turns horizontal
 * drags into an integer value between zero and a maximum. Touch events go to
 * CCWheelHorizontalScroller, which calls back into scrollingListener. doScroll turns each pixel
 * distance into whole-tick value steps and keeps the leftover pixels in scrollingOffset, which
 * onDraw uses to shift every tick. When motion settles, onJustify snaps to the nearest tick, or
 * thatExceed scrolls back if the value left the range. onFinished then clears the offset and tells
 * the OnWheelScrollListener, and nothing is drawn until onSizeChanged has set the tick heights.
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

public class ThinView extends BaseSlideView {
    public static final int MOD_TYPE_HALF = 2;
    public static final int MOD_TYPE_SCALE = 5;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels dragged since the last whole tick step; doScroll keeps its magnitude below
     * mLineDivder, and onFinished resets it to 0.
     */
    private int scrollingOffset;
    private CCWheelHorizontalScroller scroller;
    private boolean isDisallowIntercept;
    private int mCurrValue;
    private int mMaxValue;
    private int mLineColorMax;
    private int mLineColorMid;
    private int mLineColorMin;
    private int mTextSize = 32;
    /**
     * Pixel spacing between neighbouring ticks, used by doScroll as the pixels-per-value unit.
     */
    private int mLineDivder;
    private int mLineHeighMax;
    private int mLineHeighMid;
    private int mLineHeighMin;
    private int mModType = 5;//刻度盘类型
    private float mDownFocusX;
    private float mDownFocusY;
    private boolean isScrollingPerformed;
    private String birthd = null;
    private OnWheelScrollListener onWheelListener;
    private Bitmap midBitmap;
    private float mTpDesiredWidth;
    private boolean isScaleValue;
    /**
     * Screen height taken in the constructor; onMeasure sizes the view from it.
     */
    private int height;

    public ThinView(Context context) {
        this(context, null);
    }

    public ThinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        height = windowManager.getDefaultDisplay().getHeight();

        scroller = new CCWheelHorizontalScroller(context, scrollingListener);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerWheel);

        int midLineId = a.getResourceId(R.styleable.RulerWheel_midLine_src, R.mipmap.midblue);
        midBitmap = BitmapFactory.decodeResource(getResources(), midLineId);
        linePaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.RulerWheel_line_width, 2));
        mLineColorMax = getResources().getColor(R.color.colorSmallText);
        mLineColorMid = getResources().getColor(R.color.colorSmallText);
        mLineColorMin = getResources().getColor(R.color.colorSmallText);

        mTextSize = a.getInteger(R.styleable.RulerWheel_text_size, 32);
        mCurrValue = a.getInteger(R.styleable.RulerWheel_curr_value, 0);
        mMaxValue = a.getInteger(R.styleable.RulerWheel_max_y_value, 100);
        // mModType must be set before obtainLineDivder runs, because the default spacing depends
        // on it.
        mModType = obtainMode(a.getInteger(R.styleable.RulerWheel_mod_type, 0));
        mLineDivder = obtainLineDivder(a.getDimensionPixelSize(R.styleable.RulerWheel_line_divider, 0));
        isScaleValue = a.getBoolean(R.styleable.RulerWheel_scale_value, true);

        textPaint.setTextSize(mTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.colorSmallText));
        mTpDesiredWidth = Layout.getDesiredWidth("0", textPaint);

        a.recycle();
    }

    /**
     * Converts pixels into value steps using truncating division: with a spacing of 20, an offset
     * of 0 and a delta of 45, count is 2, mCurrValue drops by 2 and 5 pixels remain. With a delta
     * of -45, count is -2, the value rises by 2 and -5 remains.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int count = scrollingOffset / mLineDivder;

        if (count != 0) {
            // Both reported values are clamped to [0, mMaxValue], while mCurrValue itself may
            // overshoot during a drag.
            int oldValue = Math.min(Math.max(0, mCurrValue), mMaxValue);
            mCurrValue -= count;
            scrollingOffset -= count * mLineDivder;
            int newValue = Math.min(Math.max(0, mCurrValue), mMaxValue);
            if (onWheelListener != null) {
                onWheelListener.onChanged(this, oldValue, newValue);
            }
        }
        invalidate();
    }

    /**
     * Tick heights are multiples of plateHeight/21: with plateHeight 210, a multiple of 10 gets a
     * 140 px line and a label, another multiple of 5 gets 90 px and a label, and other values get
     * 60 px. Negative multiples of 5 keep the short line and get no text, because the value >= 0
     * checks fail.
     */
    private void drawLine(Canvas canvas, int value, float right, int plateHeight, int top) {
        int singleWidth = plateHeight / 21;
        int heightRatio = 6;
        if (value % mModType == 0) {
            if (mModType == MOD_TYPE_HALF) {
                heightRatio = 14;
                if (value >= 0)
                    canvas.drawText(String.valueOf(getDecimalFormat().format(value / 2 / getMulti())), right, mLineHeighMax
                            + top + 60, textPaint);
            } else {
                if (value >= 0) {
                    heightRatio = (value % 10 == 0) ? 14 : 9; //整数和半整数
                    // getMulti is 1, so the label is the plain value, for example 10 is shown as
                    // "10".
                    canvas.drawText(String.valueOf(getDecimalFormat().format(value / (float) getMulti())), right, (plateHeight / 36) * 31, textPaint);
                }
            }
        }
        canvas.drawLine(right, 0, right, heightRatio * singleWidth, linePaint);
    }

    /**
     * Rescales the marker bitmap to its own width and the y24 dimension height, then centers it
     * horizontally at the top.
     */
    private void drawMiddleLine(Canvas canvas, int width, int plateHeight) {
        //画中间线
        Bitmap markBitmap = GetNewWHUtil.zoomImg(midBitmap, midBitmap.getWidth(), (int) getResources().getDimension(R.dimen.y24));
        canvas.drawBitmap(markBitmap, (width - midBitmap.getWidth()) / 2, 0, markPaint);
    }

    /**
     * draws the scale lines on both sides of the center
     */
    private void drawScaleLine(Canvas canvas, int width, int plateHeight, int top) {
        // Ticks needed to cover half the width plus two spare ones, so the edges stay filled while
        // the offset shifts them: width 400 and spacing 16 give ceil(12.5) + 2 = 15.
        int count = (int) (Math.ceil(width / 2f / mLineDivder)) + 2; //两边填充

        int offset = scrollingOffset;
        int changingValue = mCurrValue;

        linePaint.setColor(mLineColorMax);
        int multiple = getMulti();
        for (int i = 0; i < count * multiple; i++) {
            //计算透明度
            linePaint.setAlpha(220 / count * (count - i));
            textPaint.setAlpha(220 / count * (count - i));

            // Tick i to the right stands for mCurrValue + i, and its mirror on the left stands for
            // mCurrValue - i; both are moved by the same pixel offset.
            float right = width / 2f + mLineDivder * i + offset;
            int val = changingValue + i;
            if (right <= width) { //画右边刻度
                drawLine(canvas, val, right, plateHeight, top);
            }

            float left = width / 2f - i * mLineDivder + offset;
            val = changingValue - i;
            if (left > getPaddingLeft()) { //画左边刻度
                drawLine(canvas, val, left, plateHeight, top);
            }
        }
    }

    /**
     * "#0.#" prints at most one decimal digit, so 2.5 becomes "2.5" and 3.0 becomes "3".
     */
    private DecimalFormat getDecimalFormat() {
        return new DecimalFormat("#0.#");
    }

    private int getMulti() {
            return 1;
    }

    CCWheelHorizontalScroller.ScrollingListener scrollingListener = new CCWheelHorizontalScroller.ScrollingListener() {
        public void onStarted() {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }

        public void onScroll(int distance) {
            doScroll(distance);
        }

        public void onJustify() {
            // If a bounce-back scroll was started, snapping is skipped.
            if (thatExceed()) return;
            if (Math.abs(scrollingOffset) > 1) {
                // Picks the nearest tick: with a spacing of 20 and an offset of -13, the offset is
                // past half, so the scroller is asked for 20 + (-13) = 7 pixels. An offset of 13
                // asks for -7, and 8 asks for 8.
                if (scrollingOffset < -mLineDivder / 2) {
                    scroller.scroll(mLineDivder + scrollingOffset, 0);
                } else {
                    if (scrollingOffset > mLineDivder / 2) {
                        scroller.scroll(scrollingOffset - mLineDivder, 0);
                    } else {
                        scroller.scroll(scrollingOffset, 0);
                    }
                }
            }
        }

        public void onFinished() {
            // A bounce-back started here means the end notification and the offset reset wait for
            // that scroll to finish.
            if (thatExceed()) return;

            if (isScrollingPerformed) {
                notifyScrollingListenersAboutEnd();
                isScrollingPerformed = false;
            }
            // Dropping the sub-tick remainder puts a tick exactly under the center marker.
            scrollingOffset = 0;
            invalidate();
        }
    };

    private void notifyScrollingListenersAboutEnd() {
        if (onWheelListener != null) {
            onWheelListener.onScrollingFinished(this);
        }
    }

    private void notifyScrollingListenersAboutStart() {
        if (onWheelListener != null) {
            onWheelListener.onScrollingStarted(this);
        }
    }

    private int obtainLineDivder(int lineDivide) {
        if (lineDivide == 0) {
            if (mModType == MOD_TYPE_HALF) {
                mLineDivder = 90;
            } else {
                mLineDivder = (int) getResources().getDimension(R.dimen.x8);
            }
            return mLineDivder;
        }
        return lineDivide;
    }

    /**
     * Returns MOD_TYPE_SCALE whatever the attribute holds.
     */
    private int obtainMode(int modType) {
        if (modType == 0) {
            return MOD_TYPE_SCALE;
        }
        return MOD_TYPE_SCALE;
    }

    /**
     * draws items
     *
     * @param canvas the canvas for drawing
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mLineHeighMin stays 0 until onSizeChanged sees a non-zero size whose inner height is at
        // least 8, so earlier draws are skipped.
        if (mLineHeighMin == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int plateHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int top = getPaddingTop() + (plateHeight - mLineHeighMax) / 2;
        drawScaleLine(canvas, width, plateHeight, top);
        drawMiddleLine(canvas, width, plateHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height comes from the screen, not the measure spec: a 1920 px screen gives 240 px plus
        // padding.
        setMeasuredDimension(width, height / 8 + getPaddingTop() + getPaddingBottom());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        int heightNoPadding = h - getPaddingTop() - getPaddingBottom();
        mLineHeighMax = heightNoPadding / 4;
        mLineHeighMid = heightNoPadding / 6;
        mLineHeighMin = heightNoPadding / 8;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownFocusX = event.getX();
                mDownFocusY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDisallowIntercept) {
                    // Once a move is more horizontal than vertical since the down event, the
                    // parent is asked, once per gesture, not to steal the remaining events.
                    if (Math.abs(event.getY() - mDownFocusY) < Math.abs(event.getX() - mDownFocusX)) {
                        isDisallowIntercept = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                isDisallowIntercept = false;
                break;
        }
        // Every event still reaches the scroller, which produces the scrollingListener callbacks.
        return scroller.onTouchEvent(event);
    }

    public void removeScrollingListener() {
        onWheelListener = null;
    }

    public void setScrollingListener(OnWheelScrollListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    /**
     * A negative maximum becomes 100 and a negative start becomes 0. A start above the maximum is
     * not limited here, though getValue clamps it.
     */
    public void setValue(int initValue, int maxValue) {
        if (maxValue < 0) {
            maxValue = 100;
        }
        if (initValue < 0) {
            initValue = 0;
        }
        mCurrValue = initValue;
        mMaxValue = maxValue;
        invalidate();
    }

    public float getValue() {
        return Math.min(Math.max(0, mCurrValue), mMaxValue);
    }

    /**
     * A listener must have been set before this is called.
     */
    protected void notifyScrollingListeners(final int oldValue, final int newValue) {
        onWheelListener.onChanged(this, oldValue, newValue);
        Log.d("dev_tag", "里面的" + newValue);
    }

    /**
     * If the value left the range, starts a 300 ms scroll over the overshoot in pixels and returns
     * true. For example, mCurrValue -3 with spacing 20 scrolls 60, and 102 over a maximum of 100
     * scrolls -40.
     */
    private boolean thatExceed() {
        float value = mCurrValue;
        float maxValue = mMaxValue;
        int overshoot = 0;
        int down = 0;
        if (value < 0) {
            overshoot = (int) ((mCurrValue - 0) * mLineDivder);
            down = overshoot;
        } else if (value > maxValue) {
            overshoot = (int) ((mCurrValue - maxValue) * mLineDivder);
            down = overshoot;
        }

        if (down != 0) {
            scrollingOffset = 0;
            scroller.scroll(-overshoot, 300);
            return true;
        }
        return false;
    }

    public int getItemDivider() {
        // One fiftieth of the view width, so a 500 px view gives 10.
        return getWidth() / 50;
    }

}
