/*
 * A horizontal ruler for picking a weight: it draws fading tick marks and labels on both sides of
 * a fixed centre indicator, with the current value plus "kg" and a title above them. Touch events
 * go to a CCWheelHorizontalScroller. The package-private scrollBy, snapToNearest and notify
 * methods are the entry points that move the ruler and report to the optional ScrollingListener.
 * currentValue, maxValue and scrollOffset are the shared state that onDraw reads on every frame to
 * place each tick. Attributes are read once in the constructor, where tickInterval must be
 * resolved before tickSpacing because the default spacing depends on it.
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

/**
 * Scroll Weight View
 *
 */
public class WeightSlideView extends View {
    /**
     * 滚动事件
     */
    // 表明View滚动时的一些特殊状态, 例如开始滚动, 滚动状态改变, 滚动停止
    private ScrollingListener scrollingListener;
    // 记录按下时的X和Y坐标
    private float downX, downY;
    // View是否处于左右拖动中
    private boolean horizontalDragging;

    /**
     * 控件构造器
     */
    public WeightSlideView(Context context) {
        this(context, null);
    }

    public WeightSlideView(Context context, AttributeSet attrs) {
        // A defStyle of 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public WeightSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // scrollCallback is a field initializer, and field initializers run after super() and
        // before this line, so the scroller never receives null here.
        scroller = new CCWheelHorizontalScroller(context, scrollCallback);

        // Attributes are read by raw index from the RulerWheel styleable, so each index below must
        // match that declaration; the array is recycled at the end and must not be touched
        // afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RulerWheel);

        // Index 9 chooses the centre indicator drawable and falls back to R.mipmap.midblue.
        int resourceId = typedArray.getResourceId(
                9,
                R.mipmap.midblue);

        //中心蓝线
        indicatorBitmap = BitmapFactory.decodeResource(getResources(),
                resourceId);
        //刻度bar的宽度
        tickPaint.setStrokeWidth(typedArray.getDimensionPixelSize(
                4,
                4));

        // The tick, text and unit colours come from one colour resource, not from attributes.
        tickColor = getResources().getColor(
                R.color.colorSmallText
        );

        textColor = getResources().getColor(
                R.color.colorSmallText
        );
        unitColor = getResources().getColor(
                R.color.colorSmallText
        );
        //文字大小
        textSize = typedArray.getInteger(
                6,
                (int) getResources().getDimension(R.dimen.ProgressBarTextTop));

        // The starting value comes from index 7 (default 0) and the maximum from index 8 (default
        // 100); neither is clamped here, unlike in setValue.
        currentValue = typedArray.getInteger(
                7, 0);

        maxValue = typedArray.getInteger(8,
                100);
        //default小刻度
        tickInterval = resolveTickInterval(typedArray.getInteger(
                10, 0));

        // Must run after tickInterval is assigned, because a zero spacing is replaced with a
        // dimension chosen by that interval.
        tickSpacing = resolveTickSpacing(typedArray
                .getDimensionPixelSize(
                        5, 0));

        showLabels = typedArray.getBoolean(
                3, true);

        labelPaint.setTextSize(textSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(
                getResources().getColor(R.color.colorSmallText)

        );
        // Measured after the label text size is set, because the width depends on it.
        zeroWidth = Layout.getDesiredWidth("0", labelPaint);

        typedArray.recycle();
    }

    /**
     * 画控件的Paint与Bitmap
     */
    // 画小刻度线的画笔
    private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //中心指示器图片
    private Bitmap indicatorBitmap;
    private Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画图标的画笔
    private TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG); // 画文本的画笔

    // 刻度间距
    int tickSpacing;
    // 刻度间隔
    private int tickInterval = 5;
    private boolean showLabels;
    private float zeroWidth; // 字符"0"的绘制宽度
    private int textSize = 36;
    // 刻度颜色, 文本颜色, 图标文本颜色
    private int tickColor, textColor, unitColor;


    /**
     * 画布的尺寸
     */
    private int quarterHeight;
    private int sixthHeight;
    private int eighthHeight;
    // 当前值与最大值
    private int currentValue;
    private int maxValue;
    // scrollOffset是滚动时的偏移量
    int scrollOffset;

    private String valueText;


    /**
     * One fiftieth of the full view width, e.g. 1000 px gives 20; returns 0 before layout.
     */
    public int getItemDivider() {
        return getWidth() / 50;
    }

    /**
     * View的触屏滚动事件
     */
    CCWheelHorizontalScroller.ScrollingListener scrollCallback = new WeightScrollHandler(this);


    /**
     * An attribute value of 1 selects an interval of 2 (every even value is a major tick);
     * anything else, including the default 0, selects 5.
     */
    private int resolveTickInterval(int tickInterval) {
        int result;
        if (tickInterval == 1) {
            //大刻度
            result = 2;
        } else {
            //小刻度
            result = 5;
        }
        return result;
    }

    /**
     * Resolves tick spacing.
     *
     * @param tickSpacing to resolve
     * @return resolved value
     */
    private int resolveTickSpacing(int tickSpacing) {
        // Only a spacing of 0 is replaced; any other attribute value is kept as given.
        if (tickSpacing == 0) {
            if (this.tickInterval == 2) {
                //大刻度
                this.tickSpacing =
                        (int) getResources().getDimension(R.dimen.x40);
            } else {
                //小刻度
                this.tickSpacing =
                        (int) getResources().getDimension(R.dimen.x8);
            }

            // Writes the field as well as the parameter, and the constructor then assigns the same
            // returned value again.
            tickSpacing = this.tickSpacing;
        }

        return tickSpacing;
    }

    /**
     * Built in the constructor and fed every touch event; it turns drags into scroll callbacks.
     */
    CCWheelHorizontalScroller scroller;


    /**
     * 归位功能
     *
     * @return 是否开始了归位滚动
     */
    final boolean snapToNearest() {

        // 使归位标志为false
        boolean scrolled = false;

        int delta = 0;

        // Values of 30 or less count as too low; the first branch wins, so the high check only
        // runs above 30.
        if (currentValue - 20 <= 10) {//sharpTooLow 当前值过低

            // Gives zero or a negative delta, e.g. value 25 with spacing 8 gives (25-30)*8 = -40,
            // so scroll(40, 300) is requested; exactly 30 gives 0 and no scroll.
            delta = ((this.currentValue - 30) * this.tickSpacing);

        } else if (currentValue >= maxValue - 60) {//sharpTooHigh

            // Counts the ticks past maxValue-60, e.g. max 200, value 150, spacing 8 gives
            // (150-140)*8 = 80 and scroll(-80, 300).
            delta = (this.currentValue - (this.maxValue-60)) * this.tickSpacing;

        }
        if (delta != 0) {
            // Clears any partial-tick pixel offset so the snap scroll starts from a whole tick.
            this.scrollOffset = 0;
            scroller.scroll(-delta, 300);
            scrolled = true;
        }
        return scrolled;
    }


    /**
     * Set new value + maxValue.
     *
     * @param value for currentValue and new value < 0 results in 0
     * @param max   for maxValue and new value < 0 results in 100
     */
    public void setValue(int value, int max) {
        // Only negatives are replaced; a value above max is stored as is and clamped only by
        // getValue and listener reports, and scrollOffset is left unchanged.
        int newmax = max;
        int newvalue = value;

        if (newmax < 0) {
            newmax = 100;
        }

        if (newvalue < 0) {
            newvalue = 0;
        }

        this.currentValue = newvalue;
        this.maxValue = newmax;
        invalidate();
    }

    /**
     * Getter for currentValue.
     *
     * @return int
     */
    public int getValue() {
        // Clamps into [0, maxValue], e.g. 250 with max 200 gives 200 and -3 gives 0.
        return Math.min(Math.max(0, currentValue),
                maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //确定view的大小，需要2个参数，一个是宽度的测量模式和宽度；另一个是高度的测量模式和高度
        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        // The height ignores the measure spec: it is a fixed dimension plus vertical padding,
        // while the width follows the spec.
        float dimension = getResources().getDimension(R.dimen.xsHeightPer);
        int height = (int) dimension + this.getPaddingTop() + this.getPaddingBottom();
        //提供给外界大小，事实上是保存在了view的mMeasuredWidth和mMeasuredHeight中
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW,
                                 int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);
        // Zero sizes keep the previous fractions; until a real size arrives eighthHeight stays 0
        // and onDraw paints nothing, as also happens when the working height is under 8 px.
        if (width != 0 && height != 0) {
            int workingHeight = height - getPaddingTop()
                    - getPaddingBottom();
            this.quarterHeight = workingHeight / 4;
            this.sixthHeight = workingHeight / 6;
            this.eighthHeight = workingHeight / 8;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!(this.eighthHeight == 0)) {
            int workingWidth = getWidth() - getPaddingLeft()
                    - getPaddingRight();
            int workingheight = getHeight() - getPaddingTop()
                    - getPaddingBottom();
            // This local shadows the field and gives the top of a band one quarter of the working
            // height tall, centred vertically.
            int quarterHeight = (workingheight - this.quarterHeight)
                    / 2 + getPaddingTop();
            // drawTicks must run first: it sets valueText, which drawUnitLabel then shows, so on a
            // first frame without it the label text would be null.
            this.drawTicks(canvas, workingWidth, workingheight,
                    quarterHeight);

            this.drawIndicator(canvas, workingWidth, workingheight);
            this.drawUnitLabel(canvas, workingWidth, workingheight, valueText);
            this.drawTitle(canvas, workingWidth, workingheight);
        }
    }

    /**
     * 滚动时刻度移动
     *
     * @param pixelInterval Amount of pixels to scroll.
     */
    final void scrollBy(int pixelInterval) {
        // Pixels build up in scrollOffset until they add up to whole ticks.
        this.scrollOffset += pixelInterval;
        // Java division truncates toward zero, e.g. spacing 8 and offset 20 give 2 ticks leaving
        // 4, while offset -20 gives -2 leaving -4; a zero spacing would make this throw.
        int intervalCount = scrollOffset /this.tickSpacing;
        if (intervalCount != 0){
            //以前值 赋值给 呈现的值
            int oldvalue = Math.min(Math.max(0, currentValue), maxValue);
            // A positive pixel scroll lowers the value and a negative one raises it; currentValue
            // itself may leave [0, maxValue].
            this.currentValue -= intervalCount;
            //修改矫正位置, 让偏移量回到一个刻度间距以内
            this.scrollOffset -= intervalCount * tickSpacing;
            if (scrollingListener != null) {
                // Both reported values are clamped into [0, maxValue], so a listener can see old
                // and new equal at either end.
                scrollingListener.onScrollChanged(this, (oldvalue),
                        Math.min(Math.max(0, currentValue), maxValue) );
            }
        }
        invalidate();
    }

    /**
     * 画刻度
     */
    private void drawTicks(Canvas canvas, int itemWidth,
                           int itemHeight, int topTickLevel) {

        // The ticks from centre to one edge plus 2, e.g. width 400 and spacing 8 give ceil(25)+2 =
        // 27; for a width of zero or more the loop runs at least twice.
        int tickCount = (int) Math.ceil(itemWidth / 2f
                / this.tickSpacing) + 2;
        int offset = this.scrollOffset;
        int value = this.currentValue;
        tickPaint.setColor(tickColor);

        for (int i = 0; i < tickCount; i++) {
            //alpha 透明度 0-255
            tickPaint.setAlpha(178 / tickCount * (tickCount - i));
            labelPaint.setAlpha(178 / tickCount * (tickCount - i));

            // Each pass draws one tick right of centre for value+i and one left for value-i; at
            // i=0 both land on the centre with the same value.
            float rightTickX = offset + (itemWidth / 2f + i
                    * tickSpacing);
            // Always the raw, unclamped currentValue; the last write in the loop is what
            // drawUnitLabel shows.
            valueText = String.valueOf(value);
            int ticksAsValue = (value + i);

            if (rightTickX <= itemWidth && ticksAsValue >= 0
                    && ticksAsValue <= maxValue) {

                // Multiples of the interval get major or medium ticks; other values get the short
                // tick in the final else.
                if (ticksAsValue% this.tickInterval == 0) {
                    // With an interval of 2 every even value is a major tick whose label is half
                    // the raw value, e.g. raw 150 is labelled 75.
                    if (this.tickInterval == 2) {
                        canvas.drawLine(rightTickX, itemHeight / 21 * 9,
                                rightTickX, itemHeight / 21 * 14, tickPaint);
                        if (this.showLabels ) {
                            // Same baseline as the labels left of centre.
                            canvas.drawText(
                                    String.valueOf(ticksAsValue / 2),
                                    //数字, y是文字baseline
                                    rightTickX, itemHeight / 36 * 25,
                                    labelPaint);
                        }
                    } else if (this.tickInterval == 5) {
                        // With an interval of 5, multiples of 10 get a major tick with the raw
                        // value as label, and other multiples of 5 get a medium tick.
                        if (ticksAsValue % 10== 0) {
                            canvas.drawLine(rightTickX, itemHeight / 21 * 9,
                                    rightTickX, itemHeight / 21 * 14,
                                    tickPaint);
                            if (this.showLabels ) {
                                canvas.drawText(
                                        String.valueOf(ticksAsValue),
                                        //数字
                                        rightTickX, itemHeight / 36 * 31,
                                        labelPaint);
                            }
                        } else {
                            canvas.drawLine(rightTickX, itemHeight / 21 * 9,
                                    rightTickX, itemHeight / 21 * 12,
                                    tickPaint);
                        }
                    }
                } else {
                    // Tick heights use integer division first, e.g. height 210 gives y from 90
                    // down to 110 here, 120 for medium and 140 for major ticks.
                    canvas.drawLine(rightTickX, itemHeight / 21 * 9, rightTickX,
                            itemHeight / 21 * 11, tickPaint);
                }
            }

            float leftTickX = offset + (itemWidth / 2f - i
                    * tickSpacing);
            // The left side also requires the tick to lie right of the left padding and the
            // current value to be non-negative.
            ticksAsValue = value - i;
            //左侧刻度
            if (value >= 0 && leftTickX > getPaddingLeft() && ticksAsValue >= 0
                    && ticksAsValue <= maxValue) {

                if (ticksAsValue % this.tickInterval == 0) {
                    if (tickInterval == 2) {
                        canvas.drawLine(leftTickX, itemHeight / 21 * 9,
                                leftTickX, itemHeight / 21 * 14,
                                tickPaint);

                        if (this.showLabels) {
                            canvas.drawText(
                                    String.valueOf(ticksAsValue / 2),
                                    leftTickX, itemHeight / 36 * 25, labelPaint);
                        }
                    } else if (this.tickInterval == 5) {
                        if (ticksAsValue % 10== 0) {
                            canvas.drawLine(leftTickX, itemHeight / 21 * 9,
                                    leftTickX, itemHeight / 21 * 14,
                                    tickPaint);
                            if (this.showLabels ) {
                                canvas.drawText(
                                        String.valueOf(ticksAsValue),
                                        leftTickX, itemHeight / 36 * 31, labelPaint);
                            }
                        } else {
                            canvas.drawLine(leftTickX, itemHeight / 21 * 9,
                                    leftTickX, itemHeight / 21 * 12,
                                    tickPaint);
                        }
                    }
                } else {
                    canvas.drawLine(leftTickX, itemHeight / 21 * 9, leftTickX,
                            itemHeight / 21 * 11, tickPaint);
                }
            }

        }

    }

    private void drawIndicator(Canvas canvas, int workingWidth,
                               int workingHeight) {
        // The bitmap is passed to zoomImg with its own width and the y22 dimension as height; x
        // centres it using the original bitmap width.
        canvas.drawBitmap(GetNewWHUtil.zoomImg(indicatorBitmap,
                indicatorBitmap.getWidth(), (int) getResources().getDimension(R.dimen.y22)),
                (workingWidth - this.indicatorBitmap.getWidth())/ 2,
                workingHeight / 22 * 9, iconPaint);
    }


    private void drawUnitLabel(Canvas canvas, int workingWidth,
                               int workingHeight, String valueText) {

        Paint unitLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Formats a local copy; the valueText field is not changed.
        valueText = TextFormatter.format(valueText);
        unitLabelPaint.setColor(Color.WHITE);
        unitLabelPaint.setTextAlign(Paint.Align.CENTER);
        unitLabelPaint.setTextSize((int)getResources().getDimension(R.dimen.xsHeightBottomCount));
        unitLabelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Drawn at one third of the working height in bold white, centred on the view.
        canvas.drawText(valueText + "kg", workingWidth/2, workingHeight/3,
                unitLabelPaint);
    }

    private void drawTitle(Canvas canvas, int workingWidth, int workingheight) {
        Paint unitLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitLabelPaint.setTextAlign(Paint.Align.CENTER);
        unitLabelPaint.setColor(Color.WHITE);
        unitLabelPaint.setTextSize((int) getResources().getDimension(R.dimen.ProgressBarTextTop));

        // The fixed title sits at one fifth of the working height, above the value label.
        canvas.drawText("体重",workingWidth/2, workingheight/5 ,unitLabelPaint);
    }

    /**
     * 触屏事件
     */
    boolean tracking;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 控件不是可用的时候, 不处理滚动事件
        if (!isEnabled()) {
            // Returning true while disabled consumes the gesture so the scroller never sees it.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is kept so each MOVE compares the total drag from here.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }// 取消的时候, 停止滑动
                // Clearing the flag lets the next gesture decide its direction again.
                horizontalDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }// 抬起手的时候, 停止滑动
                horizontalDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceY = Math.abs(event.getY()-downY);
                float distanceX = Math.abs(event.getX()-downX);
                // 判断是否为左右滑动
                if (!horizontalDragging && distanceY < distanceX) {
                    // Decided once per gesture: after the first move that is more horizontal than
                    // vertical, the parent may no longer intercept, so a vertically scrolling
                    // parent does not take over the drag.
                    horizontalDragging = true;
                    // 开始左右滑动了，上下滑动不响应
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                break;
            default:
                break;
        }
        // scroller消耗滚动事件并根据滚动事件计算值value
        return this.scroller.onTouchEvent(event);
    }

    /**
     * 滚动事件
     */
    public interface ScrollingListener {
        // View开始滚动
        void onScrollStarted(WeightSlideView weightSlideView);

        // View正在滚动的滚动状态改变, 这里在改变的时候通知用户当前的滚动值
        void onScrollChanged(WeightSlideView weightSlideView,
                             int oldvalue, int newvalue);

        // View滚动结束
        void onScrollEnded(WeightSlideView weightSlideView);
    }

    /**
     * Holds one listener only; a new one replaces the previous.
     */
    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    public void removeScrollingListener() {
        scrollingListener = null;
    }

    /**
     * Called when the screen goes: the ruler reports no more values.
     */
    public void release() {
        // After this, scrolling still moves the ruler, but nothing is reported.
        removeScrollingListener();
    }

    /**
     * 滚动状态变量
     */
    // 开始滚动
    final void notifyScrollStarted() {
        // Does nothing when no listener is set; notifyScrollEnded behaves the same way.
        if (this.scrollingListener != null) {
            this.scrollingListener.onScrollStarted(this);
        }

    }

    // 结束滚动
    final void notifyScrollEnded() {
        if (this.scrollingListener != null) {
            this.scrollingListener.onScrollEnded(this);
        }
    }

}
