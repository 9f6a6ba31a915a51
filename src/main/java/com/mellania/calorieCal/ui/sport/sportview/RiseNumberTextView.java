/*
 * TextView that counts up (or down) from one number to another over a set duration. The number is
 * kept as a float and shown rounded to a whole number (e.g. 120.6 is shown as "121").
 */
package com.mellania.calorieCal.ui.sport.sportview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private static final long DEFAULT_DURATION = 1000;

    private float fromNumber;
    private float number;
    private float value;
    private long duration = DEFAULT_DURATION;
    private EndListener endListener;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The number shown now (during a run, the current step).
     */
    public float getValue() {
        return value;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        return withNumber(0, number);
    }

    @Override
    public RiseNumberTextView withNumber(float fromNumber, float toNumber) {
        this.fromNumber = fromNumber;
        this.number = toNumber;
        return this;
    }

    @Override
    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fromNumber, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showValue((Float) animation.getAnimatedValue());
                // The last frame shows the target exactly.
                if (animation.getAnimatedFraction() >= 1f) {
                    showValue(number);
                    if (endListener != null) {
                        endListener.onEndFinish();
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }

    private void showValue(float value) {
        this.value = value;
        setText(String.valueOf(Math.round(value)));
    }
}
