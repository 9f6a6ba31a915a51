/*
 * Draws a horizontal ruler whose ticks slide under a fixed, centred indicator image, and reports
 * value changes while the user drags it. Every touch goes through onTouchEvent to a
 * GestureScroller built around touchCallback. The package-private moveBy, settleIfOutOfRange and
 * notify methods are not called inside this class, so scrolling code outside it drives them.
 * moveBy turns pixel movement into whole-unit steps of value and keeps the leftover in
 * pixelOffset. onDraw then lays the ticks out from value and pixelOffset, using tick heights set
 * in onSizeChanged.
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

public class ThinView extends View {
    private int textSize;
    private int maxValue;
    /**
     * Position of the leftmost tick slot, drawn at x = pixelOffset. It may drift outside
     * 0..maxValue, and every reader clamps it.
     */
    private int value;
    private Bitmap indicatorBitmap;
    private int minorTickColor;
    private int labelColor;
    private int tickColor;
    private int longTickHeight;
    private int midTickHeight;
    private int shortTickHeight;
    private String currentText;
    private int screenHeight;
    private int scale;
    /**
     * Pixels per step of value. moveBy divides by it, so it must stay nonzero.
     */
    int unitWidth;
    private Paint tickPaint,indicatorPaint;
    /**
     * Sub-unit pixel shift added to every tick's x. After moveBy its magnitude is always below
     * unitWidth.
     */
    int pixelOffset;
    private TextPaint textPaint;
    private boolean showLabels;
    GestureScroller scroller;
    private ScrollingListener scrollingListener;
    private float zeroWidth;
    /**
     * The touch-down point, used to decide on the first move whether the gesture is mostly
     * horizontal.
     */
    private float downX,downY;
    private boolean isHorizontalDrag;
    boolean redrawPending;
    // 点击、滑动事件的回调
    GestureScroller.GestureListener touchCallback = new ThinViewGestureCallback(this);
    /**
     * onScrollChanged fires only when a whole unit is crossed, with the clamped values from before
     * and after that step.
     */
    public interface ScrollingListener {
        void onScrollStart(ThinView ruler);

        void onScrollChanged(ThinView ruler, int startValue, int value);

        void onScrollEnd(ThinView ruler);
    }

    public ThinView(Context context) {
        this(context, null);
    }

    public ThinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scale = 5;
        textSize = 32;
        // Stored so that onMeasure can size the view to a fraction of the screen height.
        screenHeight = ((WindowManager) context.getSystemService(
                context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        currentText = null;
        scroller = new GestureScroller(context, touchCallback);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerWheel);
        // 初始化滑动指针
        int resid = a.getResourceId(9, R.mipmap.midblue);
        indicatorBitmap = BitmapFactory.decodeResource(getResources(), resid);
        int tickWidth = a.getDimensionPixelSize(4, 2);
        tickPaint.setStrokeWidth(tickWidth);
        tickColor = getResources().getColor(R.color.colorSmallText);
        labelColor = getResources().getColor(R.color.colorSmallText);
        minorTickColor =  getResources().getColor(R.color.colorSmallText);
        textSize = a.getInteger(6, 32);
        value = a.getInteger(7, 0);
        maxValue = a.getInteger(8, 100);
        int scaleVal = a.getInteger(10, 0);
        scale = toScale(scaleVal);
        // A zero or missing width falls back to resolveUnitWidth's default. Since scale is 5 at
        // this point, that default is the x8 dimension.
        int unifyWidth = a.getDimensionPixelSize(5, 0);
        unitWidth = resolveUnitWidth(unifyWidth);
        showLabels = a.getBoolean(3, true);

        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.colorSmallText));
        // 缓存"0"的宽度
        zeroWidth = Layout.getDesiredWidth("0", textPaint);
        a.recycle();
    }

    private int toScale(int scaleValue) {
        int sca;
        sca = 5;
        return sca;
    }

    /**
     * Returns unit unless it is 0. In that case it picks 90 px for scale 2 or the x8 dimension
     * otherwise, and also stores that choice in unitWidth.
     */
    private int resolveUnitWidth(int unit) {
        if (unit == 0) {
            if(scale==2) unitWidth = 90;
            else unitWidth = (int) getResources().getDimension(R.dimen.x8);
            return unitWidth;
        }
        return unit;
    }

    /**
     * Starts a snap-back scroll when value is below 30 or at or above maxValue - 20, and returns
     * true if it did. With unitWidth 20 and value 25, under is -100 and startScroll(100, 300)
     * runs. With maxValue 100 and value 85, under is 100 and startScroll(-100, 300) runs. A value
     * of exactly 80 also gives under 0, so it returns false.
     */
    final boolean settleIfOutOfRange() {
        int springback;
        int under;
        if (value < 30) {
            under = (value - 30) * unitWidth;
            springback = under;
        } else if (value >= maxValue - 20) {
            under = (value - (maxValue - 20)) * unitWidth;
            springback = under;
        } else {
            springback = under = 0;
        }
        if (springback != 0) {
            pixelOffset = 0;
            scroller.startScroll(-under, 300);
            return true;
        }
        return false;
    }

    /**
     * 设置刻度量属性
     *
     * @param value    当前值
     * @param maxValue 最大值
     */
    public void setValue(int value, int maxValue) {
        // A negative maxValue becomes 100 and a negative value becomes 0. A value above maxValue
        // is kept and is clamped only when it is read or reported.
        if (maxValue < 0) maxValue = 100;
        if (value < 0) value = 0;
        this.maxValue = maxValue;
        this.value = value;
        invalidate();
    }

    public int getValue() {
        // Clamps to 0..maxValue. With maxValue 100, 120 reads as 100 and -3 reads as 0.
        return Math.min(Math.max(0, value), maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        int vPadding = getPaddingTop() + getPaddingBottom();
        // The height spec is ignored. The height is always one eighth of the screen height plus
        // vertical padding.
        int measuredHeight = screenHeight/8 + vPadding;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width == 0 || height == 0) return;
        int vPadding = getPaddingTop() + getPaddingBottom();
        int availableHeight = height - vPadding;
        // With an available height of 160 the ticks are 40, 26 and 20 px tall.
        longTickHeight = availableHeight / 4;
        midTickHeight = availableHeight / 6;
        shortTickHeight = availableHeight / 8;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until onSizeChanged has produced nonzero heights, which needs an available
        // height of at least 8 px.
        if (shortTickHeight == 0) return;
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int availableHeight = height - vPadding;
        int vTop = getPaddingTop();
        drawTicks(canvas, availableWidth, availableHeight, (availableHeight - longTickHeight) / 2 + vTop);
        drawIndicator(canvas, availableWidth, availableHeight);
    }
    final void moveBy(int delta) {
        pixelOffset += delta;
        // Integer division truncates toward zero in both directions. With unitWidth 20 and delta
        // 45 from 0, units is 2, value drops by 2 and pixelOffset keeps 5. Dragging right
        // therefore lowers value.
        int units = pixelOffset / unitWidth;
        if (units != 0) {
            //缓存改变刻度前的值
            int oldValue = Math.min(Math.max(0, value), maxValue);
            //改变刻度
            value = value - units;
            pixelOffset -= units * unitWidth;
            //当滑动手势改变刻度时进行提示
            if (scrollingListener != null) {
                scrollingListener.onScrollChanged(this, oldValue, Math.min(Math.max(0, value), maxValue));
            }
        }
        invalidate();
    }

    private void drawTicks(Canvas canvas, int viewWidth, int viewHeight, int vTop) {
        // 计算需要绘制的刻度数
        int drawnCount = (int) Math.ceil(viewWidth / unitWidth) + 2;
        int offset = pixelOffset;
        int startValue = value;

        tickPaint.setColor(tickColor);
        for (int i = 0; i < drawnCount; i++) {
            float left = i * unitWidth + offset;
            int viewItemPosition = startValue + i;
            currentText = String.valueOf(startValue);
            // Slots past the right edge or outside 0..maxValue are left blank, but later slots are
            // still visited.
            if (left > viewWidth || viewItemPosition < 0||viewItemPosition>maxValue) continue;
            // Positions that are not multiples of scale get a short tick a quarter of the height
            // tall.
            if (viewItemPosition % scale != 0) {
                tickPaint.setColor(minorTickColor);
                canvas.drawLine(left, 0, left, viewHeight/4, tickPaint);
                continue;
            }

            // With scale 2, each even position gets a half-height tick labelled with half its
            // value.
            if(scale==2){
                if(viewItemPosition%2==0){
                    tickPaint.setColor(tickColor);
                    canvas.drawLine(left, 0, left, viewHeight/2, tickPaint);
                    if(showLabels){
                        canvas.drawText(String.valueOf(viewItemPosition/2), left, viewHeight/10*9, textPaint);
                    }
                }
            }
            else if(scale==5){
                // With scale 5, multiples of 10 get a half-height tick. Only those above 40 are
                // labelled, and the label shows the position minus 50, so 60 shows "10".
                // viewHeight/10 is truncated before it is multiplied by 9.
                if(viewItemPosition%10==0){
                    tickPaint.setColor(tickColor);
                    canvas.drawLine(left, 0, left, viewHeight/2, tickPaint);
                    if(showLabels&& viewItemPosition>40){
                        canvas.drawText(String.valueOf((viewItemPosition-50)), left, viewHeight/10*9, textPaint);
                    }
                }
                else {
                    // Multiples of 5 that are not multiples of 10 get a tick three tenths of the
                    // height tall.
                    tickPaint.setColor(tickColor);
                    canvas.drawLine(left, 0, left, viewHeight/10*3, tickPaint);
                    continue;
                }
            }

            }

        }
        private void drawIndicator(Canvas canvas, int viewWidth, int viewHeight) {
            // Centres the image horizontally at the top. With a width of 1000 and a 40 px image it
            // is drawn at x = 480.
            float iconX = (viewWidth - indicatorBitmap.getWidth()) / 2;
            canvas.drawBitmap(indicatorBitmap, iconX, 0, indicatorPaint);
        }

        @Override
        public boolean onTouchEvent (MotionEvent event){
            // 如果组件处于不可用状态，直接返回
            if (!isEnabled()) return true;
            // Disabled views swallow every touch without scrolling.
            boolean eventConsumed = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY=event.getY();
                    downX=event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move that is more horizontal than vertical claims the gesture,
                    // stopping the parent from intercepting it until the finger lifts.
                    if (!isHorizontalDrag && Math.abs(event.getY() - downY) < Math.abs(event.getX() - downX)) {
                        isHorizontalDrag = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Hands interception back to the parent and resets the drag flag for the next
                    // gesture.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    isHorizontalDrag = false;
                    break;
            }
            // Every action, including down and up, is forwarded to the scroller, and its answer
            // decides whether the event is consumed.
            eventConsumed = scroller.onTouchEvent(event);
            return eventConsumed;
        }

        public void setScrollingListener (ScrollingListener listener){
            scrollingListener = listener;
        }

        final void notifyScrollStart () {
            if (scrollingListener != null) {
                scrollingListener.onScrollStart(this);
            }
        }

        final void notifyScrollEnd () {
            if (scrollingListener != null) {
                scrollingListener.onScrollEnd(this);
            }
        }
        public int getItemDivider() {
            // One fiftieth of the view width, so a width of 1080 gives 21.
            int width = getWidth();
            return width / 50;
        }

}
