/*
 * Draws a TextView's text, then six short horizontal strokes on one line in the colorLineSelf
 * color at stroke width 4, each spanning a pair of dimension resources. onDraw passes the padded
 * content size to drawScaleLine.
 */
package com.mellania.calorieCal.ui.food.addfoodview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mellania.calorieCal.R;

public class LineTextView extends TextView {
    public LineTextView(Context context) {
        super(context);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //上方刻度线
    private void drawScaleLine(Canvas canvas,int width ,int height) {
        //设置画笔
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A new anti-aliased paint is built on every draw.
        bgPaint.setColor(getResources().getColor(R.color.colorLineSelf));
        bgPaint.setStrokeWidth(4);

        //画线
        canvas.drawLine(getResources().getDimension(R.dimen.x3),height, getResources().getDimension(R.dimen.x10), height, bgPaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x16),height, getResources().getDimension(R.dimen.x23), height, bgPaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x29),height, getResources().getDimension(R.dimen.x36), height, bgPaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x42),height, getResources().getDimension(R.dimen.x49), height, bgPaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x55),height, getResources().getDimension(R.dimen.x62), height, bgPaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x68),height, getResources().getDimension(R.dimen.x75), height, bgPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the strokes paint over it.
        super.onDraw(canvas);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            drawScaleLine(canvas,width,height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Re-applies the size the superclass measured, leaving it unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredWidth,measuredHeight);
    }

}
