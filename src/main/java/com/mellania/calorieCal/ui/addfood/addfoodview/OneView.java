/*
 * A horizontal ruler that draws ticks and numeric labels for integer values from 0 to maxValue,
 * with the first drawn tick given by value and shifted by the pixel remainder in scrollOffset,
 * plus an indicator bitmap centred at the top. Touch events go to a GestureScroller whose
 * listener, OneViewGestureListener, is referenced without an import and so lives in this package,
 * where it can reach the package-private members. applyScrollDelta turns pixel deltas into whole
 * value steps and reports them to the ScrollListener, snapToTick pulls the ruler back near either
 * end, and the notify methods forward scroll start and end. Appearance is read once from
 * RulerWheel attributes in the constructor, and tick heights are fixed in onSizeChanged, before
 * which nothing is drawn.
 */
package com.mellania.calorieCal.ui.addfood.addfoodview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.guide.guideview.GestureScroller;

public class OneView extends View {

    /**
     * True once a move since ACTION_DOWN has been more horizontal than vertical; cleared on
     * release.
     */
    private boolean dragging;
    private float downX;
    private float downY;

    public interface ScrollListener {
        void onScrollStarted(OneView wheel);
        void onValueChanged(OneView wheel, int oldValue, int newValue);
        void onScrollEnded(OneView wheel);
    }

    private int textSize = 32;
    /**
     * Either 2 or 5 after construction; selects the tick and label scheme in drawTicks.
     */
    private int tickStep = 2;
    /**
     * Pixels between adjacent values; scrollOffset and the view width are divided by it, so it
     * must stay nonzero.
     */
    int unitWidth;
    /**
     * Value whose tick is drawn first, scrollOffset pixels from the left edge; scrolling can push
     * it outside 0..maxValue, so readers clamp it.
     */
    private int value;
    private int maxValue;
    private boolean showLabels;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int majorTickColor;
    private int textColor;
    private int minorTickColor;
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private ScrollListener scrollListener;
    private String currentLabel = null;

    /**
     * Pixel remainder left by applyScrollDelta, kept smaller in magnitude than unitWidth; every
     * tick is shifted by it.
     */
    int scrollOffset;
    GestureScroller gestureScroller;
    GestureScroller.GestureListener gestureListener = new OneViewGestureListener(this);
    boolean scrollLocked;

    private Bitmap indicatorBitmap;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float zeroWidth;
    private int screenHeight;

    private int labelHeight;
    private int tickHeight;
    private int markerHeight;


    public OneView(Context context) {
        this(context, null);
    }

    public OneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        gestureScroller = new GestureScroller(context, gestureListener);
        // 以下数字为 RulerWheel 样式属性的下标
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerWheel);
        int indicatorId = typedArray.getResourceId(9,
                R.mipmap.midblue);
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), indicatorId);
        linePaint.setStrokeWidth(typedArray.getDimensionPixelSize(
                4, 2));
        majorTickColor = getResources().getColor(R.color.colorSmallText);
        textColor = getResources().getColor(R.color.colorSmallText);
        minorTickColor = getResources().getColor(R.color.colorSmallText);
        textSize = typedArray.getInteger(6, 32);
        value = typedArray.getInteger(7, 0);
        maxValue = typedArray.getInteger(8, 100);
        // tickStep has to be resolved before unitWidth, because resolveUnitWidth picks its default
        // from tickStep.
        tickStep = resolveTickStep(typedArray.getInteger(10, 0));
        unitWidth = resolveUnitWidth(typedArray.getDimensionPixelSize(5, 0));
        showLabels = typedArray.getBoolean(3, true);

        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.colorSmallText));
        zeroWidth = Layout.getDesiredWidth("0", textPaint);
        typedArray.recycle();
    }

    /**
     * Attribute value 0 selects step 2; any other value selects step 5.
     */
    private int resolveTickStep(int ordinal) {
        if (ordinal == 0) {
            return 2;
        } else {
            return 5;
        }
    }

    /**
     * 0 means use a default, the x40 dimension for step 2 and 20 px otherwise, which is also
     * written straight into the unitWidth field; any nonzero attribute is used as-is in pixels.
     */
    private int resolveUnitWidth(int ordinal) {
        if (ordinal == 0) {
            if (tickStep == 2) {
                unitWidth = (int) getResources().getDimension(R.dimen.x40);
            } else {
                unitWidth = 20;
            }
            return unitWidth;
        } else {
            return ordinal;
        }
    }

    /**
     * Below value 2, or at or past maxValue - 20, passes the pixels between value and that limit
     * to gestureScroller.scroll with 300 and returns true; otherwise returns false. E.g. unitWidth
     * 40 and value 0 give startX -80 and scroll(80, 300); maxValue 100 and value 83 give endX 120
     * and scroll(-120, 300). Value exactly maxValue - 20 gives endX 0 and returns false.
     * scrollOffset is zeroed first so the old remainder does not add to the move.
     */
    final boolean snapToTick() {
        int startX = 0;
        int endX = 0;

        if (value < 2) {
            startX = (value - 2) * unitWidth;//左侧
        } else if (value >= maxValue - 20) {//右侧
            endX = (value - (maxValue - 20)) * unitWidth;
        }
        if (startX != 0 || endX != 0) {
            scrollOffset = 0;
            gestureScroller.scroll(-startX > 0 ? -startX : -endX, 300);
            return true;
        }

        return false;
    }

    /**
     * A negative max falls back to 100 and a negative value to 0; scrollOffset is kept and the
     * ScrollListener is not told.
     */
    public void setValue(int newValue, int newMaxValue) {
        if (newMaxValue < 0) {
            newMaxValue = 100;
        }
        if (newValue < 0) {
            newValue = 0;
        }
        value = newValue;
        maxValue = newMaxValue;
        invalidate();
    }

    public int getValue() {
        // Clamped because value can run past either end while scrolling.
        return Math.min(Math.max(0, value), maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height is always the paddings plus the y50 dimension,
        // whatever the height spec says.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getPaddingTop() + (int) getResources().getDimension(R.dimen.y50) +
                        getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, so tickHeight stays 0 and onDraw draws nothing until a real size
        // arrives; e.g. content height 120 gives markerHeight 30, labelHeight 20 and tickHeight
        // 15.
        if (w != 0 && h != 0) {

            int height = (h - getPaddingTop() - getPaddingBottom());

            markerHeight = height / 4;
            labelHeight = 1 * height / 6;
            tickHeight = height / 8;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tickHeight == 0) {
            return;
        }
        int width = (getWidth() - getPaddingLeft() - getPaddingRight());
        int height = (getHeight() - getPaddingTop() - getPaddingBottom());
        drawTicks(canvas, width, height, getPaddingTop() + (height - markerHeight) / 2);
        drawIndicator(canvas, width, height);
    }

    /**
     * Whole multiples of unitWidth in the accumulated offset become value steps with the sign
     * inverted, so a positive delta lowers value, and the remainder stays. E.g. unitWidth 40,
     * offset 10, delta 75: 85 gives 2 steps, value drops by 2 and offset becomes 5. Integer
     * division truncates toward zero, so an offset of -50 gives -1 step and leaves -10. The
     * listener gets clamped old and new values, which are equal while value stays outside the
     * range.
     */
    final void applyScrollDelta(int delta) {
        scrollOffset += delta;
        int nTicks = scrollOffset / unitWidth;
        if (nTicks != 0) {
            int oldValue = Math.min(Math.max(0, value), maxValue);
            value -= nTicks;
            scrollOffset = scrollOffset - nTicks * unitWidth;
            if (scrollListener != null) {
                scrollListener.onValueChanged(this, oldValue,
                        Math.min(Math.max(0, value), maxValue));
            }
        }
        invalidate();
    }

    private void drawTicks(Canvas canvas, int width, int height, int baseline) {
        // Covers the width in whole units plus two positions so partly visible ticks at both ends
        // are drawn; a position right of the width ends the loop and values outside 0..maxValue
        // are skipped.
        int spaceLeft = (int) Math.ceil(width / unitWidth);
        int offset = scrollOffset;
        int firstVisible = value;
        linePaint.setColor(majorTickColor);
        for (int i = 0; i < spaceLeft + 2; i++) {
            float dx = offset + unitWidth * i;
            int nValue = firstVisible + i;
            currentLabel = firstVisible + "";
            if (dx > width) {
                break;
            } else if (nValue < 0 || nValue > maxValue) {
                continue;
            }

            if (nValue % tickStep == 0) {
                // In step-2 mode every even value gets a half-height line, and values above 5 also
                // get the label nValue / 2 - 3 at 9/10 of the height, e.g. value 8 draws 1.
                if(tickStep == 2)
                {

                    if (nValue % 2 == 0) {
                        linePaint.setColor(majorTickColor);
                        canvas.drawLine(dx, 0, dx, height / 2, linePaint);
                        if (showLabels && nValue > 5) {
                            canvas.drawText(nValue / 2 - 3 + "", dx, height / 10 * 9, textPaint);
                        }
                    }

                }
                else if(tickStep ==5)
                {
                    // In step-5 mode multiples of 10 get a half-height line and, above 5, the
                    // label nValue - 4 at 4/5 of the height, e.g. value 20 draws 16; other
                    // multiples of 5 get a 3/8-height line.
                    if (nValue % 10 == 0) {
                        linePaint.setColor(majorTickColor);
                        canvas.drawLine(dx, 0, dx, height / 2, linePaint);
                        if (showLabels && nValue > 5) {
                            canvas.drawText(nValue - 4 + "", dx, height / 5 * 4, textPaint);
                        }
                    } else {//中刻度
                        linePaint.setColor(majorTickColor);
                        canvas.drawLine(dx, 0, dx, height / 8 * 3, linePaint);
                    }
                }
            }
            else
            {
                // Values off the tickStep grid get a quarter-height minor tick.
                linePaint.setColor(minorTickColor);
                canvas.drawLine(dx, 0, dx, height / 4, linePaint);
            }
        }
    }

    private void drawIndicator(Canvas canvas, int width, int height) {
        // Centred on the content width, but drawn from y 0 and without adding the left padding.
        int left = (width - indicatorBitmap.getWidth()) / 2;
        canvas.drawBitmap(indicatorBitmap, left, 0, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled ruler swallows every event without scrolling.
        if (!isEnabled()) {
            return true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the first move that is more horizontal than vertical claims the drag,
                    // asking the parent not to intercept the rest of the gesture.
                    if (!dragging && Math.abs(event.getY() - downY) <
                            Math.abs(event.getX() - downX)) {
                        dragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release hands interception back to the parent.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    dragging = false;
                    break;
            }
            // Every event, including ACTION_DOWN, reaches the gestureScroller, and its result
            // decides whether the event is consumed.
            return gestureScroller.onTouchEvent(event);
        }
    }

    public void setScrollingListener(ScrollListener listener) {
        scrollListener = listener;
    }

    final void notifyScrollStarted() {
        if (scrollListener != null) {
            scrollListener.onScrollStarted(this);
        }
    }

    final void notifyScrollEnded() {
        if (scrollListener != null) {
            scrollListener.onScrollEnded(this);
        }
    }

    public int getItemDivider() {
        // One fiftieth of the current width in pixels, 0 before layout.
        return getWidth() / 50;
    }
}
