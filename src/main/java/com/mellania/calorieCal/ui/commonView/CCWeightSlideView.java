/*
 * A horizontal ruler wheel for picking a weight: the user drags a row of tick marks past a fixed
 * centre marker, and the value under the marker is shown above the ruler as text. Values are kept
 * as integers scaled by a power of ten (getMulti), so one tick equals one step of the last decimal
 * place. Touch events go to CCWheelHorizontalScroller, which reports back through
 * scrollingListener. doScroll turns pixel distances into whole-tick changes of mCurrValue, and the
 * remainder is kept in scrollingOffset for drawing. When a scroll ends, onJustify and onFinished
 * snap to the nearest tick, or pull back inside the min/max range, and then notify
 * OnWheelScrollListener.
 */
package com.mellania.calorieCal.ui.commonView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.util.CCMassUnitHelper;
import com.mellania.calorieCal.util.GetNewWHUtil;

import java.text.DecimalFormat;

public class CCWeightSlideView extends BaseSlideView {

    public static final int MOD_TYPE_SCALE = 5;
    public static final int MOD_TYPE_HALF = 2;


    /**
     * Tick interval that gets long, labelled marks: every 5th tick in scale mode, every 2nd in
     * half mode.
     */
    private int mModType = MOD_TYPE_SCALE; // Default is Scale
    private CCWheelHorizontalScroller scroller;
    /**
     * Current value multiplied by getMulti(); for example 65.5 with getMulti() of 10 is stored as
     * 655.
     */
    private int mCurrValue;
    /**
     * Pixel drift that has not yet added up to a whole tick; after doScroll its magnitude is below
     * mLineDivder.
     */
    private int scrollingOffset;
    private int positivePosition; // 倍数的决定值

    /**
     * Both bounds are stored pre-multiplied by getMulti(), in the same units as mCurrValue.
     */
    private float mMaxValue;
    private float mMinValue;

    private int mTextSize = 36;
    private boolean showScaleValue;
    private boolean showHalfScaleValue;
    private float mTpDesiredWidth;

protected String mTitle;

private int mLineColorMax;
private int mLineColorMid;
private int mLineColorMin;

    private int mLineHeighMax;
    private int mLineHeighMid;
    private int mLineHeighMin;

    private Bitmap midBitmap;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private int mLineDivder;
    private OnWheelScrollListener onWheelScrollListener;
    private boolean isDisallowIntercept;
    private float mDownFocusY;
    private float mDownFocusX;
    private boolean isScrollingPerformed;

/**
 * A divider of 0 means none was set in XML, so the gap is taken from a dimension that depends on
 * mModType; the chosen value is also written to mLineDivder as a side effect.
 */
private int obtainLineDivider(int lineDivider) {
        if (lineDivider == 0) {
            if (mModType == MOD_TYPE_HALF) {
                mLineDivder = (int) getResources().getDimension(R.dimen.x40);
            } else {
                mLineDivder = (int) getResources().getDimension(R.dimen.x8);

            }
            return mLineDivder;
        }
        return lineDivider;
}

/**
 * An attribute value of 1 selects half mode; any other value, including the default 0, selects
 * scale mode.
 */
private int obtainMode(int typedValue) {
        int mod = MOD_TYPE_SCALE;
        if (typedValue == 1) {
            mod = MOD_TYPE_HALF;
        }
        return mod;
}


    public CCWeightSlideView(Context context) {
        this(context, null);
    }

    public CCWeightSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



public CCWeightSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    scroller = new CCWheelHorizontalScroller(context, scrollingListener);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerWheel);
    int bitmapId = typedArray.getResourceId(R.styleable.RulerWheel_midLine_src, R.mipmap.midblue);
    midBitmap = BitmapFactory.decodeResource(getResources(), bitmapId);

    mTitle = typedArray.getString(R.styleable.RulerWheel_ruler_title);

    linePaint.setStrokeWidth(typedArray.getDimensionPixelSize(R.styleable.RulerWheel_line_width, 4));
     mLineColorMax = getResources().getColor(R.color.colorSmallText);
    mLineColorMid = getResources().getColor(R.color.colorSmallText);
    mLineColorMin = getResources().getColor(R.color.colorSmallText);
    // Must be read before the max/min lines below, because getMulti() depends on it.
    positivePosition = typedArray.getInteger(R.styleable.RulerWheel_positive_position, 0);
    mTextSize = typedArray.getInteger(R.styleable.RulerWheel_text_size, (int) getResources().getDimension(R.dimen.ProgressBarTextTop));
    mCurrValue = typedArray.getInteger(R.styleable.RulerWheel_curr_value, 0);

    mMaxValue = typedArray.getFloat(R.styleable.RulerWheel_max_y_value, 10) * getMulti();
    mMinValue = typedArray.getFloat(R.styleable.RulerWheel_min_y_value, 0) * getMulti();
    // The mode is set before obtainLineDivider runs, because the default tick gap depends on it.
    mModType = obtainMode(typedArray.getInteger(R.styleable.RulerWheel_mod_type, 0));
    mLineDivder = obtainLineDivider(typedArray.getDimensionPixelSize(R.styleable.RulerWheel_line_divider, 0));
    showScaleValue = typedArray.getBoolean(R.styleable.RulerWheel_scale_value, true);
    showHalfScaleValue = typedArray.getBoolean(R.styleable.RulerWheel_half_scale_value, false);

    textPaint.setTextSize(mTextSize);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(getResources().getColor(R.color.colorSmallText));
    mTpDesiredWidth = Layout.getDesiredWidth("0", textPaint);

    typedArray.recycle();
}


    @Override
    public float getValue() {
        return Math.min(Math.max(0, mCurrValue), mMaxValue) / getMulti();
    }

    public String getValueString() {
        return CCMassUnitHelper.getInstance().stringFromCurrentClusterUnitAndValue(getValue());
    }

    /**
     * Adds delta to the pixel offset and moves the value by whole ticks only; integer division
     * truncates toward zero. Example: divider 8, offset 0, delta 20 gives count 2, so mCurrValue
     * drops by 2 and the offset becomes 4. A positive (rightward) delta lowers the value. The
     * listener gets the clamped old and new values.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;

        int count = scrollingOffset / mLineDivder;

        if (count != 0) {
            float oldValue = getValue();
            mCurrValue -= count;
            scrollingOffset -= mLineDivder * count;
            if (onWheelScrollListener != null) {
                onWheelScrollListener.onChanged(this, oldValue, getValue());
            }
        }
        invalidate();
    }

    /**
     * For example, positivePosition 1 gives 10 and 0 gives 1.
     */
    private int getMulti() {
        return (int) Math.pow(10, positivePosition);
    }

    private DecimalFormat getDecimalFormat() {
        return new DecimalFormat("#0.#");
    }

    /**
     * Draws one tick at startX. Short ticks span 9/21 to 11/21 of the height; because height/21 is
     * computed first, the result is in whole multiples. In scale mode, non-negative multiples of
     * 10 get a long tick up to 14/21, and other multiples of 5 get a medium tick up to 12/21. Each
     * of these gets a label only when its show flag is set; for example, num 50 with getMulti() of
     * 10 is labelled "5".
     */
    private void drawLine(Canvas canvas, int num, float startX, int height, int paddingTop) {
        int startY = height / 21 * 9;
        int stopY = height / 21 * 11;

        if (num % mModType == 0) {
            if ( mModType == MOD_TYPE_HALF ) {
                stopY = height / 21 * 14;
                if (showScaleValue && num >= 0) {
                    canvas.drawText(String.valueOf(getDecimalFormat().format(num / 2 / getMulti())), startX, mLineHeighMax + paddingTop + 60, textPaint);
                }
            } else if ( mModType == MOD_TYPE_SCALE ) {
                if (num >= 0) {
                    if (num % 10 == 0) {
                         stopY = height / 21 * 14;
                        if (showScaleValue) {
                            canvas.drawText(String.valueOf(getDecimalFormat().format(num / (float) getMulti())), startX, height / 36 * 31, textPaint);
                        }
                    } else {
                         stopY = height / 21 * 12;
                        if (showHalfScaleValue) {
                            canvas.drawText(String.valueOf(getDecimalFormat().format(num / (float) getMulti())), startX, height / 36 * 31, textPaint);
                        }
                    }
                }
            }
        }
        canvas.drawLine(startX, startY, startX, stopY, linePaint);
    }

    /**
     * Scales the marker bitmap to the y24 height and places it at (centerStartX - width) / 2;
     * onDraw passes contentWidth, so the marker is centred horizontally.
     */
    private void drawMiddleLine(Canvas canvas, int centerStartX, int height) {
            canvas.drawBitmap(GetNewWHUtil.zoomImg(midBitmap, midBitmap.getWidth(), (int)getResources().getDimension(R.dimen.y24)),
                    (centerStartX - midBitmap.getWidth()) / 2, height / 21 * 9, markPaint);
    }

    /**
     * Draws ticks outward from the centre, shifted by scrollingOffset. COUNT_EACH_SIDE covers half
     * the width plus 2 spare ticks; for example, width 1080 and divider 8 give ceil(67.5)+2 = 70.
     * Alpha fades with distance: (int)(0.7/70*255) is 2, so i=0 gets 140. When i is 0, the centre
     * tick is drawn on both passes.
     */
    private void drawScaleLine(Canvas canvas, int contentWidth, int contentHeight, int paddingTop) {
        int COUNT_EACH_SIDE = (int) Math.ceil(contentWidth / 2.0f / mLineDivder) + 2;
        int offset = scrollingOffset;
        int currNum = mCurrValue;
        linePaint.setColor(mLineColorMax);
            for (int i = 0; i < getMulti() * COUNT_EACH_SIDE; i++) {
                linePaint.setAlpha((int) ((0.7f / COUNT_EACH_SIDE) * 255) * (COUNT_EACH_SIDE - i));
                textPaint.setAlpha((int) ((0.7f / COUNT_EACH_SIDE) * 255) * (COUNT_EACH_SIDE - i));

                float startXRight = contentWidth / 2f + (float) (mLineDivder * i) + offset;
                int numRight = currNum + i;
                if (startXRight <= contentWidth) {
                    drawLine(canvas, numRight, startXRight, contentHeight, paddingTop);
                }

                float startXLeft = contentWidth / 2f - mLineDivder * i + offset;
                int numLeft = currNum - i;
                if (startXLeft > getPaddingLeft()) {
                    drawLine(canvas, numLeft, startXLeft, contentHeight, paddingTop);
                }
            }
    }



    /**
     * Bridges scroller events into this view's state: drag distances feed doScroll, and the end
     * phases snap the offset and fire the start and end callbacks.
     */
    CCWheelHorizontalScroller.ScrollingListener scrollingListener = new CCWheelHorizontalScroller.ScrollingListener() {
        @Override
        public void onStarted() {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }

        @Override
        public void onScroll(int distance) {
            doScroll(distance);
        }

        // After a fling or drag ends, and only if the value is inside the range, scrolls the
        // leftover offset onto the nearest tick. Past half a divider it completes the step;
        // otherwise it undoes the offset. An offset of 1 pixel or less is ignored.
        @Override
        public void onJustify() {
            if ( !thatExceed() ) {
                if (Math.abs(scrollingOffset) > 1) {
                    if (scrollingOffset < -mLineDivder / 2) {
                        scroller.scroll(mLineDivder + scrollingOffset, 0);
                    } else if (scrollingOffset > mLineDivder / 2) {
                        scroller.scroll(scrollingOffset - mLineDivder, 0);
                    } else {
                        scroller.scroll(scrollingOffset, 0);
                    }
                }
            }
        }

        @Override
        public void onFinished() {
            // While out of range, thatExceed has already started a scroll back, so the finish
            // callbacks wait for that scroll to complete.
            if ( !thatExceed() ) {
                if (isScrollingPerformed) {
                    notifyScrollingListenersAboutEnd();
                    isScrollingPerformed = false;
                }
                scrollingOffset = 0;
                invalidate();
            }
        }
    };

    public void removeScrollingListener() {
        this.setOnWheelScrollListener(null);
    }

    public void setOnWheelScrollListener(OnWheelScrollListener onWheelScrollListener) {
        this.onWheelScrollListener = onWheelScrollListener;
    }

    public OnWheelScrollListener getOnWheelScrollListener() {
        return onWheelScrollListener;
    }

    public int getItemDivider() {
        return getWidth() / 50;
    }



    /**
     * Truncates to the scaled integer (65.57 times 10 gives 655), does not clamp, and does not
     * notify the listener.
     */
    public void setValue(float value) {
        this.mCurrValue = (int) (value * getMulti());
        invalidate();
    }

    private void notifyScrollingListenersAboutStart() {
        if (onWheelScrollListener != null) {
            onWheelScrollListener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingListenersAboutEnd() {
        if (onWheelScrollListener != null) {
            onWheelScrollListener.onScrollingFinished(this);
        }
    }

    /**
     * The int arguments are widened to float for onChanged.
     */
    protected void notifyScrollingListeners(int oldValue, int newValue) {
        if ( onWheelScrollListener != null ) {
            onWheelScrollListener.onChanged(this, oldValue, newValue);
        }
    }



    public void setTitle(String title) {
        mTitle = title;
        invalidate();
    }

    /**
     * Replaces a null title with a fixed default and stores it, so later calls return the same
     * string.
     */
    public String getTitle() {
        if (null == mTitle) {
            mTitle = "体重";
        }
        return mTitle;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Line heights are 0 until onSizeChanged has seen a non-zero size, so nothing is drawn
        // before layout.
        if (mLineHeighMin == 0) {
            return;
        }

        int contentWidth = (getWidth() - getPaddingLeft() - getPaddingRight());
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int paddingTop = getPaddingTop() + (contentHeight - mLineHeighMax) / 2;

        // Drawing order sets the layering: ticks first, then the marker, the value text and the
        // title on top.
        drawScaleLine(canvas, contentWidth, contentHeight, paddingTop);
        drawMiddleLine(canvas, contentWidth, contentHeight);
        drawValue(canvas, contentWidth, contentHeight);
        drawConcreteCount(canvas, new Point(contentWidth / 2, contentHeight / 6));
    }

    /**
     * Width follows the measure spec, but height is always the xsHeightPer dimension plus vertical
     * padding, whatever the height spec says.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) getResources().getDimension(R.dimen.xsHeightPer) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // For example, a content height of 240 gives 60, 40 and 30.
        mLineHeighMax = contentHeight / 4;
        mLineHeighMid = contentHeight / 6;
        mLineHeighMin = contentHeight / 8;
    }

    /**
     * Returns true, and starts a scroll back, when mCurrValue lies outside the scaled min/max. The
     * distance is the overshoot in ticks times the divider: max 1000, value 1003 and divider 8
     * give newX 24, so scroll(-24, 300) is requested after the offset is reset.
     */
    private boolean thatExceed() {
        float value = mCurrValue;
        float maxValue = mMaxValue;
        float minValue = mMinValue;

        int newX = 0;
        if (value < minValue) {
            newX = (int) ((value - minValue) * mLineDivder);
        } else if (value > maxValue) {
            newX = (int) ((value - maxValue) * mLineDivder);
        }
        if (newX != 0) {
            scrollingOffset = 0;
            scroller.scroll(-newX, 300);
            return true;
        }
        return false;
    }

    /**
     * The value text is centred horizontally at one third of the content height.
     */
    private void drawValue(Canvas canvas, int contentWidth, int contentHeight) {
        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize((int) getResources().getDimension(R.dimen.xsHeightBottomCount));
        valuePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        canvas.drawText(getValueString(), contentWidth/2, contentHeight / 3, valuePaint);
    }

    private void drawConcreteCount(Canvas canvas, Point position) {
        Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setColor(Color.WHITE);
        countPaint.setTextSize((int) getResources().getDimension(R.dimen.ProgressBarTextTop));
        canvas.drawText(getTitle(), position.x, position.y, countPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled view still consumes every event, so parents receive no touches through it.
        if (!isEnabled()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                isDisallowIntercept = false;
                break;
            case MotionEvent.ACTION_DOWN:
                mDownFocusX = event.getX();
                mDownFocusY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the horizontal distance from the down point exceeds the vertical one, the
                // parent is told once per gesture not to intercept, which keeps scrolling
                // containers from taking the drag. UP or CANCEL clears this.
                if (!isDisallowIntercept && Math.abs(event.getY() - mDownFocusY) < Math.abs(event.getX() - mDownFocusX)) {
                    isDisallowIntercept = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }

        // Every event reaches the scroller, whatever branch ran above.
        return scroller.onTouchEvent(event);
    }
}
