/*
 * Horizontal ruler for picking a birth year. onDraw paints fading ticks and labels around
 * currentValue, shifted by the pixel remainder in scrollOffset. It then adds a centred indicator
 * image, the value in bold and a fixed title. Touches go to a CCWheelHorizontalScroller built with
 * scrollCallback, and applyScroll turns a pixel distance into whole value steps and reports them
 * to the ScrollingListener, if one is set. currentValue itself is not clamped: getValue and the
 * listener see it limited to 0..maxValue, and scrollToBirthYear starts a scroll back when it nears
 * either end.
 */
package com.mellania.calorieCal.ui.guide.guideview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.commonView.CCWheelHorizontalScroller;
import com.mellania.calorieCal.util.GetNewWHUtil;
import com.mellania.calorieCal.util.TextFormatter;

public class BirthSlideView extends View {

    /**
     * Set in onSizeChanged; eighthHeight stays 0 until the view has a size, and onDraw returns
     * early while it does.
     */
    private int quarterHeight;
    private int sixthHeight;
    private int eighthHeight;
    private int textSize = 36;
    private int tickStep = 5;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap indicatorBitmap;
    private String valueText = null;
    /**
     * Scrolled pixels not yet worth a whole tickSpacing; applyScroll leaves it between
     * -tickSpacing and tickSpacing, and drawTicks adds it to every tick's x.
     */
    int scrollOffset;
    boolean flinging;
    /**
     * Must not be 0, because applyScroll and drawTicks divide by it.
     */
    int tickSpacing;

    private int lineColor;
    private int textColor;
    private int indicatorColor;
    private boolean showLabels;
    private int currentValue;
    private int maxValue;

    private float zeroWidth;

    CCWheelHorizontalScroller scroller;
    private float downX;
    private float downY;
    private boolean dragging;

    public BirthSlideView(Context context) {
        this(context, null);

    }

    public BirthSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BirthSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new CCWheelHorizontalScroller(context, scrollCallback);
        // Attributes are read by index into the RulerWheel styleable, so each index here follows
        // that declaration's attribute order.
        final TypedArray array = context.obtainStyledAttributes(
                attrs,
                R.styleable.RulerWheel);

        int imageRes = array.getResourceId(9,
                R.mipmap.midblue);

        this.indicatorBitmap = BitmapFactory.decodeResource(getResources(), imageRes);
        this.linePaint.setStrokeWidth(array.getDimensionPixelSize(4,
                4));
        this.lineColor = getResources().getColor(R.color.colorSmallText);
        this.textColor = getResources().getColor(R.color.colorSmallText);
        this.indicatorColor = getResources().getColor(R.color.colorSmallText);
        this.textSize = array.getInteger(6,((int) getResources().getDimension(R.dimen.ProgressBarTextTop)));
        this.currentValue = array.getInteger(7, 0);
        this.maxValue = array.getInteger(8, 100);
        // tickStep must be set first, because resolveTickSpacing chooses its default from it.
        this.tickStep = toTickStep(array.getInteger(10, 0));
        this.tickSpacing = resolveTickSpacing(array.getDimensionPixelSize(5,
                0));
        this.showLabels = array.getBoolean(3, true);

        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(getResources().getColor(R.color.colorSmallText));
        this.zeroWidth = Layout.getDesiredWidth("0", this.textPaint);
        array.recycle();
    }

    private int toTickStep(int orientation) {
        // An attribute value of 1 gives step 2, whose labels show value/2; any other value, the
        // default 0 included, gives 5.
        return (orientation == 1) ? 2 : 5;
    }

    private int resolveTickSpacing(int tickSpacing) {
        // 0 means the attribute was absent, so x40 is used for step 2 and x14 otherwise; the field
        // is written here and the constructor assigns the returned value again.
        if (tickSpacing == 0) {
            if (tickStep == 2) {
                this.tickSpacing = (int) getResources().getDimension(R.dimen.x40);
            } else {
                this.tickSpacing = (int) getResources().getDimension(R.dimen.x14);
            }
             tickSpacing = this.tickSpacing;

        }
        return tickSpacing;
    }

    public int getItemDivider() {
        return getWidth() / 50;
    }

    // Scrolls back when the value has run past the allowed year range
    final boolean scrollToBirthYear() {
        boolean scrolled = false;
        int align = 0;
        // A value at or below 1940 gives a zero or negative align, and one at or above maxValue -
        // 20 gives a zero or positive one. Example: 5 under 1940 with tickSpacing 14 gives align
        // -70 and scroll(70, 300); exactly 1940 gives 0, so nothing starts.
        if(currentValue-10<=1930){
            align = (currentValue-1940)*tickSpacing;
        }else if(currentValue>=maxValue-20) {
            align = (currentValue-(maxValue-20))*tickSpacing;
        }
        if (align != 0) {
            // The remainder is dropped so the correction starts from a tick exactly at the centre;
            // true tells the caller a scroll began.
            scrollOffset = 0;
            scroller.scroll(-align, 300);
            scrolled = true;
        }
        return scrolled;
    }

    public void setValue(int currentValue, int maxValue) {
        // Negative inputs become 100 and 0, but current is not clamped to max here; getValue does
        // that.
        maxValue = (maxValue < 0) ? 100 : maxValue;
        this.currentValue = (currentValue < 0) ? 0 : currentValue;
        this.maxValue = maxValue;
        invalidate();
    }

    public int getValue() {
        // Example: a currentValue of -3 reads as 0, and maxValue + 4 reads as maxValue.
        return Math.min(Math.max(0, this.currentValue), this.maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height spec is ignored: the height is a fixed dimension plus vertical padding.
        int heightSize = (int) getResources().getDimension(R.dimen.xsHeightPer);
        heightSize += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((w != 0) && (h != 0)) {
            int paddedHeight = h - (getPaddingTop() + getPaddingBottom());
            this.quarterHeight = (paddedHeight / 4);
            this.sixthHeight = (paddedHeight / 6);
            this.eighthHeight = (paddedHeight / 8);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.eighthHeight == 0) {
            return;
        }
        int paddedWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        int paddedHeight = getHeight() - (getPaddingTop() + getPaddingBottom());
        int paddedTop = getPaddingTop() + (paddedHeight - this.quarterHeight) / 2;
        // drawTicks must come before drawValueText because it sets valueText, which starts null;
        // the indicator follows the ticks so it is drawn over them.
        drawTicks(canvas, paddedWidth, paddedHeight, paddedTop);
        drawIndicator(canvas, paddedWidth, paddedHeight);
        drawValueText(canvas,paddedWidth, paddedHeight,valueText);
        drawTitle(canvas,paddedWidth, paddedHeight);

    }

    final void applyScroll(int delta) {
        // Example with tickSpacing 14: offset 0 plus 30 gives pxSteps 2, so currentValue drops by
        // 2 and 2 px stay in offset. A delta of -30 gives pxSteps -2, since division truncates
        // toward zero, so the value rises by 2 and -2 px stay.
        this.scrollOffset += delta;
        int pxSteps = this.scrollOffset / this.tickSpacing;
        if (pxSteps != 0) {
            int old = Math.min(Math.max(0, this.currentValue), this.maxValue);
            this.currentValue -= pxSteps;
            this.scrollOffset -= this.tickSpacing * pxSteps;
            // Old and new are both clamped, so past either end the listener can get equal values
            // while currentValue keeps moving.
            if (this.scrollingListener != null) {
                this.scrollingListener.onValueChanged(this, old, Math.min(Math.max(0, this.currentValue), this.maxValue));
            }
        }
        // Redraws even when less than a tick was crossed, so the ticks follow the remainder pixel
        // by pixel.
        invalidate();
    }

    private void drawTicks(Canvas canvas, int width, int height, int top) {
        float halfWidth = width / 2.0F;
        // Slots per side are half the width in spacings, rounded up, plus 2; a width of 700 with
        // spacing 14 gives 27.
        int slotCount = (int) Math.ceil(halfWidth / this.tickSpacing) + 2;
        int offset = this.scrollOffset;
        int centerValue = this.currentValue;
        this.linePaint.setColor(lineColor);
        for (int i = 0; i < slotCount; i++) {
            // Integer division: for 27 slots 178 / 27 = 6, so slot 0 gets alpha 162 and the last
            // slot gets 6.
            this.linePaint.setAlpha(178 / slotCount * (slotCount - i));
            textPaint.setAlpha(178 / slotCount * (slotCount - i));

            // Slot 0 lies under the indicator and is drawn again by the left pass.
            float slotCenterX = offset + (width / 2.0F + this.tickSpacing * i);
            int rightValue = centerValue + i;
            valueText = String.valueOf(centerValue);
            if ((slotCenterX <= width) && (rightValue >= 0) && (rightValue <= this.maxValue)) {
                // Lines run from 9/21 of the height to 14/21 (step 2, labelled value/2), to 12/21
                // (multiples of 5 with step 5, labelled with the value) or to 11/21 for all other
                // values; a height of 210 gives 90 to 140, 120 or 110.
                if (rightValue % this.tickStep == 0) {
                    if (this.tickStep == 2) {
                        canvas.drawLine(slotCenterX, height / 21 * 9, slotCenterX, height / 21 * 14, this.linePaint);
                        if (this.showLabels) {
                            canvas.drawText(String.valueOf(rightValue / 2), slotCenterX, height / 36 * 25, this.textPaint);
                        }
                    } else if ((this.tickStep == 5) && (rightValue % 5 == 0)) {
                        canvas.drawLine(slotCenterX, height / 21 * 9, slotCenterX, height / 21 * 12, this.linePaint);
                        if (this.showLabels) {
                            canvas.drawText(String.valueOf(rightValue), slotCenterX, height / 36 * 31, this.textPaint);
                        }
                    }
                } else {
                    canvas.drawLine(slotCenterX, height / 21 * 9, slotCenterX, height / 21 * 11, this.linePaint);
                }


            }
            slotCenterX = offset + (width / 2.0F - this.tickSpacing * i);
            if (centerValue >= 0) {
                // Values below zero fail the leftValue >= 0 bound, so nothing is drawn left of zero.
                int leftValue = centerValue - i;
                // The cut-off here is the left padding, whereas the right pass stops at the padded
                // width.
                if ((slotCenterX > getPaddingLeft()) && (leftValue >= 0) && (leftValue <= this.maxValue)) {
                    if (leftValue % this.tickStep == 0) {
                        if (this.tickStep == 2) {
                            canvas.drawLine(slotCenterX, height / 21 * 9, slotCenterX, height / 21 * 14, this.linePaint);
                            if (this.showLabels) {
                                canvas.drawText(String.valueOf(leftValue / 2), slotCenterX, height / 36 * 25, this.textPaint);
                            }
                        } else if ((this.tickStep == 5) && (leftValue % 5 == 0)) {
                            canvas.drawLine(slotCenterX, height / 21 * 9, slotCenterX, height / 21 * 12, this.linePaint);
                            if (this.showLabels) {
                                canvas.drawText(String.valueOf(leftValue), slotCenterX, height / 36 * 31, this.textPaint);
                            }
                        }
                    } else {
                        canvas.drawLine(slotCenterX, height / 21 * 9, slotCenterX, height / 21 * 11, this.linePaint);
                    }
                }
            }
        }
    }
    private void drawIndicator(Canvas canvas, int width, int height) {

        // Scaled to the y22 height at its own width, centred by that width, with its top at 9/22
        // of the padded height.
        Bitmap scaled = GetNewWHUtil.zoomImg(indicatorBitmap,indicatorBitmap.getWidth(), (int) getResources().getDimension(R.dimen.y22));
        int shiftRight = (width - this.indicatorBitmap.getWidth()) / 2;
        canvas.drawBitmap(scaled, shiftRight, height/22*9, this.bitmapPaint);


    }
    private void drawValueText(Canvas canvas,int width, int height,String valueTextString){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // valueText is the unclamped currentValue set by drawTicks; the baseline is at a third of
        // the height, under the title at a fifth.
        String valueText = TextFormatter.format(valueTextString);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.xsHeightBottomCount));
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        canvas.drawText(valueText,width/2,height/3,paint);

    }
    private void drawTitle(Canvas canvas,int width, int height){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String titleText = "出生年份";
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.ProgressBarTextTop));
        canvas.drawText(titleText,width/2,height/5,paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once movement is more horizontal than vertical, the parent may no longer
                // intercept, so a scrolling container cannot take the drag; dragging stops this
                // check until UP or CANCEL.
                if (!dragging && (Math.abs(event.getY() - downY) < Math.abs(event.getX() - downX))) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Let the parent intercept touch events again
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                dragging = false;
                break;
        }
        // Every event, DOWN included, is passed to the scroller, whose result is returned.
        return this.scroller.onTouchEvent(event);
    }

    /**
     * Field initialisers run before the constructor body, so this exists when the constructor
     * gives it to the scroller.
     */
    CCWheelHorizontalScroller.ScrollingListener scrollCallback = new BirthScrollHandler(this);

    private ScrollingListener scrollingListener;

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    public void clearScrollingListener() {
        this.scrollingListener = null;
    }

    /**
     * Called when the screen goes: the ruler reports no more values.
     */
    public void release() {
        clearScrollingListener();
    }

    final void notifyScrollStart() {
        if (this.scrollingListener != null) {
            this.scrollingListener.onScrollStart(this);
        }
    }

    final void notifyScrollEnd() {
        if (this.scrollingListener != null) {
            this.scrollingListener.onScrollEnd(this);
        }
    }

    public abstract interface ScrollingListener {
        /**
         * Values are clamped to 0..maxValue and come from applyScroll whenever at least one whole
         * tick is crossed.
         */
        public abstract void onValueChanged(BirthSlideView slideView, int oldValue,
                int newValue);

        public abstract void onScrollStart(BirthSlideView slideView);

        public abstract void onScrollEnd(BirthSlideView slideView);
    }
}
