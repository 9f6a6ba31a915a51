/*
 * A two-position switch drawn from bitmaps. Over a fixed background, a front layer and a back
 * layer slide together by offset while cross-fading, each with one icon. Gestures through
 * SlideSexGestureListener, drags ending in onTouchEvent, and frames posted to animationHandler
 * move offset and checked. drawFrame clamps offset, stops the animation at either end, and
 * notifies the listener once per real state change. setSexIcon must run before measuring or
 * drawing, since it supplies the bitmaps and every size.
 */
package com.mellania.calorieCal.ui.commonview.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.calorieCal.R;

public class MySlideSex extends View {
    /**
     * Horizontal position of both sliding layers: 0 is the unchecked end and maxOffset is the
     * checked end.
     */
    float offset;
    int alpha;
    private boolean checked;
    private Bitmap backgroundBitmap;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private int height;
    private int width;
    private Bitmap manIcon;
    private Bitmap womanIcon;
    boolean dragging;
    /**
     * When true, drawFrame uses fully opaque or fully transparent paints instead of the stepping
     * fade.
     */
    boolean instantSwitch;
    private int alphaStep;
    private int stepCount;
    private int frameDelay = 15;
    private int maxOffset;
    private int thumbWidth;
    private float stepSize = getResources().getDimension(R.dimen.x15);;
    float margin= getResources().getDimension(R.dimen.x5);
    Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Handler animationHandler = new SlideSexHandler(this);
    private GestureDetector gestureDetector;
    private OnStateChangedListener listener;
    private boolean stateChangePending;
    /**
     * The state last delivered to the listener, compared with checked to decide whether a
     * notification is due.
     */
    private boolean reportedChecked;
    public MySlideSex(Context context) {
        super(context);
        gestureDetector=new GestureDetector(context,new SlideSexGestureListener(this));
    }

    public MySlideSex(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor creates gestureDetector, which onTouchEvent uses unconditionally.
        gestureDetector=new GestureDetector(context,new SlideSexGestureListener(this));
    }

    public MySlideSex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector=new GestureDetector(context,new SlideSexGestureListener(this));
    }
    public boolean isChecked() {return checked;}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Releasing a drag snaps to the nearer end, and a tie keeps the current state. With
        // maxOffset 150 and checked, an offset of 60 goes to 0 and unchecks, while 75 stays at
        // 150. Always returning true keeps the whole gesture in this view.
        if (event.getAction() == MotionEvent.ACTION_UP ) {
            if(dragging) {
                if (checked) {
                if (offset>=maxOffset/2) offset=maxOffset;
                else if (offset<=maxOffset/2) { offset=0;checked=!checked;}
                }
                else {
                    if(offset<=maxOffset/2) offset=0;
                    else if(offset>=maxOffset/2) {
                        offset=maxOffset;
                    checked=!checked;
                }
            }
                invalidate();
                dragging=false;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the background bitmap's size and ignores the specs, so the size is 0x0 until
        // setSexIcon.
        setMeasuredDimension(width,height);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        drawFrame(canvas);
    }

    private void drawFrame(Canvas canvas) {
        // Reaching either end cancels pending frames and, when checked differs from the state last
        // told, queues one listener call for the end of this draw.
        if (offset <= 0) {
            offset = 0;
            stopAnimation();
        } else if (offset >= maxOffset) {
            offset = maxOffset;
            stopAnimation();
        }
        // alpha moves by alphaStep on each draw and is held within 0..255.
        alpha +=alphaStep;
        if (alpha <= 0) {
            alpha = 0;
        } else if (alpha >= 255) {
            alpha = 255;
        }
        // frontPaint draws the front layer and the man icon, and backPaint draws the back layer and the
        // woman icon. Their alphas always sum to 255.
        if (!instantSwitch) {
            if (checked) {
                frontPaint.setAlpha(alpha);
                backPaint.setAlpha(255 - alpha);
            } else {
                frontPaint.setAlpha(255 - alpha);
                backPaint.setAlpha(alpha);
            }
        } else {
            if (checked){frontPaint.setAlpha(255);backPaint.setAlpha(0);}
            else {frontPaint.setAlpha(0);backPaint.setAlpha(255);}
        }
        canvas.drawBitmap(frontBitmap, offset,0, frontPaint);
        // Icon positions scale with the background size, multiplying before dividing. At 302x97
        // the man icon sits at (198, 13) and the woman icon at (65, 13).
        canvas.drawBitmap(manIcon,width*198/302,height*13/97,frontPaint);
        canvas.drawBitmap(backBitmap, offset, 0, backPaint);
        canvas.drawBitmap(womanIcon,width*65/302,height*13/97,backPaint);
        // The listener fires from onDraw, once per change of state, after both layers are drawn.
        if (stateChangePending) {
            stateChangePending = false;
            reportedChecked = checked;
            if (listener != null) listener.onStateChanged(checked);
        }
    }

    private void stopAnimation() {
        // A null token clears all pending frame messages, both left and right.
        animationHandler.removeCallbacksAndMessages(null);
                instantSwitch = true;
                stateChangePending = checked != reportedChecked;

    }

    public void setSexIcon(int backgroundResId, int frontResId, int backResId) {
        backgroundBitmap= BitmapFactory.decodeResource(getResources(), backgroundResId);
        frontBitmap=BitmapFactory.decodeResource(getResources(), frontResId);
        backBitmap=BitmapFactory.decodeResource(getResources(), backResId);
        width=backgroundBitmap.getWidth();
        height=backgroundBitmap.getHeight();
        manIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_man);
        womanIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.switch_woman);
        thumbWidth=frontBitmap.getWidth();
        maxOffset = width - thumbWidth;
        // For example, width 302 and thumb width 151 give maxOffset 151, stepCount 10 and
        // alphaStep 25. A maxOffset under 15 makes stepCount 0, and the division then throws.
        stepCount = maxOffset / 15;
        alphaStep = 255 / stepCount;
    }

    public void setState(boolean checkedNow) {
        instantSwitch = true;
        checked = checkedNow;
        // Setting reportedChecked as well means a programmatic change never fires the listener.
        reportedChecked = checkedNow;
        applyStateImmediately();
    }

    private void applyStateImmediately() {
        if (checked) {
        offset = maxOffset;
        frontPaint.setAlpha(255);
        backPaint.setAlpha(0);
    } else {
        offset = 0;
        frontPaint.setAlpha(0);
        backPaint.setAlpha(255);
    }
        invalidate();
    }

    final void toggle() {
        // Starts one slide step toward the opposite end and flips checked at once, so the fade
        // follows the new state. The listener fires only when drawFrame reaches that end.
        if(checked) slideLeft();
        else slideRight();
        checked = !checked;
    }

    final void slideRight() {
        // Message 1 (right) or 0 (left) is posted to animationHandler after frameDelay ms, and
        // offset moves by stepSize.
        animationHandler.sendEmptyMessageDelayed(1,frameDelay);
        offset += stepSize;
        invalidate();
    }

    final void slideLeft() {
        animationHandler.sendEmptyMessageDelayed(0,frameDelay);
        offset -= stepSize;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean stateNew);
    }
}
