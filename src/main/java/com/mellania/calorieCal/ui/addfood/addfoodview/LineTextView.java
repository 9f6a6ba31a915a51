/*
 * A TextView that, after drawing its text, adds six short horizontal dashes in the colorLineSelf
 * colour across the bottom of its content height, with each dash's start and end x taken from
 * dimension resources.
 */
package com.mellania.calorieCal.ui.addfood.addfoodview;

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

    public LineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //去掉内边距后的宽高
        int width = (getWidth() - getPaddingLeft() - getPaddingRight());
        int height = (getHeight() - getPaddingTop() - getPaddingBottom());
        // height excludes both paddings but is used as a y coordinate measured from the view's
        // top, so the dashes sit top padding plus bottom padding above the bottom edge.
        drawLines(canvas, width, height);
    }

    private void drawLines(Canvas canvas, int width, int height){
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.colorLineSelf));
        // The 4 px stroke is centred on the given y, so half of it falls below that height.
        linePaint.setStrokeWidth(4);
        canvas.drawLine(getResources().getDimension(R.dimen.x3), height, getResources().getDimension(R.dimen.x10), height, linePaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x16), height, getResources().getDimension(R.dimen.x23), height, linePaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x29), height, getResources().getDimension(R.dimen.x36), height, linePaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x42), height, getResources().getDimension(R.dimen.x49), height, linePaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x55), height, getResources().getDimension(R.dimen.x62), height, linePaint);
        canvas.drawLine(getResources().getDimension(R.dimen.x68), height, getResources().getDimension(R.dimen.x75), height, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-applies the size super already measured, leaving measurement unchanged.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }
}
