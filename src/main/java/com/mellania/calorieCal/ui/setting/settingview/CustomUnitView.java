/*
 * Two-state unit switch of the custom food form: a background image with a knob image that sits at
 * the right end when the state is true and at the left end when it is false. A tap toggles it.
 * Until setSwitchImage is called it draws nothing.
 */
package com.mellania.calorieCal.ui.setting.settingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomUnitView extends View {
    private Bitmap background;
    private Bitmap knob;
    private boolean state;

    public CustomUnitView(Context context) {
        super(context);
    }

    public CustomUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwitchImage(int backgroundRes, int knobRes) {
        background = BitmapFactory.decodeResource(getResources(), backgroundRes);
        knob = BitmapFactory.decodeResource(getResources(), knobRes);
        requestLayout();
        invalidate();
    }

    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (background == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The size is that of the background image.
        setMeasuredDimension(background.getWidth(), background.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background == null || knob == null) {
            return;
        }
        canvas.drawBitmap(background, 0, 0, null);
        float left = state ? background.getWidth() - knob.getWidth() : 0;
        float top = (background.getHeight() - knob.getHeight()) / 2f;
        canvas.drawBitmap(knob, left, top, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setState(!state);
        }
        return true;
    }
}
