/*
 * Draws a ring-shaped progress indicator whose arc colours depend on how far progress has gone
 * relative to a separately set standard, with a small rotated square at the arc's end. The
 * constructor feeds the styled attributes through the setters and then builds the paints.
 * onMeasure squares the view and works out the ring radius and the gravity-based centre, and
 * onDraw relies on those values. setProgress sorts the value into progressMode against
 * standardProgress, so setStandardProgress must come first for a new standard to count. Progress,
 * marker, colours and visibility flags survive state saving through a Bundle that nests the
 * parent's own state.
 */
package com.mellania.calorieCal.ui.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.mellania.calorieCal.R;

public class HoloCircularProgressBar extends View {
    private static final String TAG = HoloCircularProgressBar.class
            .getSimpleName();
    
    /**
     * Ring bounds in coordinates centred on the view's middle, because onDraw translates the
     * canvas to (centerX, centerY) before drawing; set in onMeasure.
     */
    private final RectF circleBounds = new RectF();
    /**
     * Reused on every frame for the thumb square, so onDraw allocates no rectangle.
     */
    private final RectF thumbBounds = new RectF();

    private Paint backgroundPaint = new Paint();//圆圈的颜色
    private Paint progressPaint;
    private Paint markerPaint;
    /**
     * Colour of the thumb square, applied through initProgressPaints.
     */
    private int progressColor;
    private int progressBackgroundColor;
    /**
     * Ring thickness in pixels; every paint is rebuilt with it, and the constructor derives
     * thumbSize from it once.
     */
    private int strokeWidth = 10;
    private int gravity = Gravity.CENTER;
    /**
     * Pixel offsets of the square ring inside a non-square view, set by applyGravity during
     * onMeasure.
     */
    private int gravityOffsetX = 0;
    private int gravityOffsetY = 0;
    /**
     * Whole progress in laps, so values above 1 count extra laps, e.g. 1.5 is one full lap plus
     * half.
     */
    private float progress = 0.3f;
    /**
     * Threshold in laps between mode 0 and mode 1; it stays 0 until setStandardProgress is called,
     * which puts every progress from 0 up to below 1 into mode 1.
     */
    private float standardProgress;
    /**
     * Compared with standardProgress in setProgress, so a changed standard forces the mode to be
     * worked out again even when progress is unchanged.
     */
    private float modeStandardProgress;//算出progressMode时的标准
    /**
     * Fraction of a lap for the marker line, measured clockwise from the top.
     */
    private float markerProgress;
    /**
     * Stops setProgress from invalidating while the constructor runs; the paint init methods
     * invalidate regardless.
     */
    private boolean initializing = true;
    private boolean markerEnabled = false;
    private boolean thumbEnabled = true;
    private float radius;
    /**
     * The ring point at angle 0, i.e. (radius, 0) at 3 o'clock; onDraw rotates the canvas to carry
     * it to the arc end or the marker.
     */
    private float thumbX;
    private float thumbY;
    private float centerX;
    private float centerY;
    private Paint thumbPaint = new Paint();
    /**
     * Overwritten in the constructor with twice the stroke width, e.g. stroke 10 gives 20.
     */
    private int thumbSize = 20;
    
    private Paint yellowPaint;//黄色
    private Paint cyanPaint;//青色
    private Paint pinkPaint;//粉色
    private Paint strokePaint;
    
    /**
     * Chosen only in setProgress and read only by onDraw.
     */
    private int progressMode = 0;//0代表未达标准 1代表达到标准但不足一圈 2代表第二圈 3代表第三圈及以上

    public HoloCircularProgressBar(final Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.circularProgressBarStyle);
    }

    public HoloCircularProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Values come from the XML, falling back to the theme's circularProgressBarStyle passed in
        // as defStyle.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar,
                defStyle, 0);
        if (attributes != null) {
            try {
                setProgressColor(attributes
                        .getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.CYAN));
                setProgressBackgroundColor(attributes
                        .getColor(R.styleable.HoloCircularProgressBar_progress_background_color,
                                Color.GREEN));

                // Runs while standardProgress is still 0, so a non-negative XML progress below 1
                // lands in mode 1. An XML value of 0.3 equals the field's initial value, so the
                // early return fires and the mode stays 0.
                setProgress(attributes.getFloat(R.styleable.HoloCircularProgressBar_progress, 0f));
                
                // setMarkerProgress switches the marker on, but the marker_visible read below then
                // decides it, so these two calls must stay in this order.
                setMarkerProgress(attributes.getFloat(R.styleable.HoloCircularProgressBar_marker_progress, 0f));

                // getDimension gives pixels, truncated to int here.
                setWheelSize((int)attributes.getDimension(R.styleable.HoloCircularProgressBar_stroke_width, 10f));
                setThumbEnabled(attributes.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, true));
                
                setMarkerEnabled(attributes.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true));
                // Read straight into the field; it only takes effect at the next measure, through
                // applyGravity.
                gravity = attributes.getInt(R.styleable.HoloCircularProgressBar_android_gravity, Gravity.CENTER);
            } finally {
                attributes.recycle();
            }
        }
        
        // Worked out after stroke_width is read so the thumb scales with it; later setWheelSize
        // calls leave thumbSize unchanged.
        thumbSize = strokeWidth * 2;
        // Run again here so the paints exist even when no attributes were obtained.
        initBackgroundPaint();
        initMarkerPaint();
        initProgressPaints();
        
        
        initializing = false;
    }
    
    

    @Override
    protected void onDraw(final Canvas canvas) {
        // Moves the origin to the ring centre so the centred circleBounds and the thumb rotations
        // all pivot on the middle.
        canvas.translate(centerX, centerY);
    	final float progressRotation = getCurrentRotation();
    	
    	// Set on every frame, so this colour, not progressBackgroundColor, is what the background
    	// ring shows.
    	backgroundPaint.setColor(Color.parseColor("#4e3968"));
    	// Android angles run clockwise from 3 o'clock, so 270 is the top. A negative sweep draws
    	// the unfilled part counter-clockwise, e.g. rotation 90 draws 270° back from the top,
    	// leaving the first quarter for the yellow arc.
    	if(progressMode == 0)
    	canvas.drawArc(circleBounds, 270, -(360 - progressRotation), false, backgroundPaint);

        
        yellowPaint.setColor(Color.parseColor("#ffdc00"));
        cyanPaint.setColor(Color.parseColor("#04ead7"));
        pinkPaint.setColor(Color.parseColor("#fd426e"));
        // Mode 1 lays a full background ring and then draws the cyan arc over it from the top.
        if(progressMode == 1)
        {
        	canvas.drawArc(circleBounds, 360, 360, false, backgroundPaint);
            canvas.drawArc(circleBounds, 270, progressRotation, false, cyanPaint);
        }
        else if(progressMode == 2)
        {
        	// Mode 2 fills a whole cyan lap and then draws the current lap's fraction in pink on
        	// top, e.g. 1.25 shows a pink quarter over a cyan ring.
        	canvas.drawArc(circleBounds, 270, 360, false, cyanPaint);
            canvas.drawArc(circleBounds, 270, progressRotation, false, pinkPaint);
        }
        else if(progressMode == 0)
        {
        	canvas.drawArc(circleBounds, 270, progressRotation, false, yellowPaint);    	
        }
        else if(progressMode == 3)
        {
        	// Mode 3 shows a full pink ring.
        	canvas.drawArc(circleBounds, 270, 360, false, pinkPaint);
        	canvas.drawArc(circleBounds, 270, progressRotation, false, pinkPaint);
        }
        
    	if (markerEnabled) 
        {
            // Rotating by markerRotation - 90 carries the 3 o'clock point (thumbX, thumbY) to the
            // marker angle measured from the top. The line then crosses the ring radially, e.g.
            // thumbSize 20 gives 20 / 2 * 1.4 = 14 px on each side of the ring.
            final float markerRotation = getMarkerRotation();
    		// save and restore keep this rotation out of the thumb drawing below.
    		canvas.save();
    	    canvas.rotate(markerRotation-90);
    	    markerPaint.setColor(Color.TRANSPARENT);
    	    
    	    canvas.drawLine((float) (thumbX + thumbSize / 2 * 1.4), thumbY, (float) (thumbX - thumbSize / 2 * 1.4), thumbY, markerPaint);//先找到终点在根据终点找到起点
            
            canvas.restore();
        }
    	
    	if (isThumbEnabled()) {
    		  canvas.save();
    	      canvas.rotate(progressRotation - 90);//转动画布的方向 相当于位置
    	      //找到起点 然后 旋转方块
    	      canvas.rotate(45, thumbX, thumbY);//旋转线的角度
    	      // Integer division sets the half side, e.g. thumbSize 20 gives 6 and a 12 px square,
    	      // turned into a diamond by the 45° rotation.
    	      thumbBounds.left = thumbX - thumbSize / 3;
    	      thumbBounds.right = thumbX + thumbSize / 3;
    	      thumbBounds.top = thumbY - thumbSize / 3;
    	      thumbBounds.bottom = thumbY + thumbSize / 3;
    	      canvas.drawRect(thumbBounds, thumbPaint);
    	      
    	      canvas.restore();
    	    }
    }

    @Override
    protected void onMeasure(    final int widthMeasureSpec,   final int heightMeasureSpec) {
        // getDefaultSize returns the padded minimum for an UNSPECIFIED spec and the spec's size
        // otherwise.
        int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(),heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // A spec equal to 0 is UNSPECIFIED with no size, so the other axis decides the side and
        // there is no offset. Otherwise the smaller side wins and the slack goes to applyGravity,
        // e.g. 300×200 gives a 200 side and 100 px of horizontal slack.
        if (heightMeasureSpec == 0) {
            applyGravity(0, 0);
        } 
        else if (widthMeasureSpec == 0) {
            width = height;
            applyGravity(0, 0);
        } 
        else {
            final int min = Math.min(width, height);
            applyGravity(width - min, height - min);
            width = min;
        }
        
        // The view always measures square at the chosen side.
        setMeasuredDimension(width, width);
        
        final float halfSize = width * 0.5f;
        radius = halfSize;
        
        // The ring is pulled in so the thumb, marker or stroke stays inside the view, e.g. side
        // 200 with thumbSize 20 gives 100 - 16.67 - 0.5 ≈ 82.8.
        if(isThumbEnabled())
        	radius -= thumbSize * 0.8333333f;
        else if(isMarkerEnabled())
        	radius -= strokeWidth*1.4f;
        else
        	radius -= strokeWidth / 2.0f;
        
        radius -= 0.5f;
        
        circleBounds.set(-radius, -radius, radius, radius);

        final double progressRotationrad = Math.toRadians(0);
        thumbX = (float) (radius * Math.cos(progressRotationrad));
        thumbY = (float) (radius * Math.sin(progressRotationrad));
        
        // With gravity offsets included, e.g. 300×200 centred gives offsetX 50 and centerX 150.
        centerX = halfSize + gravityOffsetX;
        centerY = halfSize + gravityOffsetY;
    }

    /**
     * The keys must match onSaveInstanceState. The whole progress is stored, so progressMode is
     * recomputed from it and the current standardProgress.
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            setProgress(bundle.getFloat("progress"));
            // Switches the marker on, but marker_visible below then restores the saved flag.
            setMarkerProgress(bundle.getFloat("marker_progress"));
            final int color = bundle.getInt("progress_color");
            // Paints are rebuilt only when the saved colour differs from the current one.
            if (color != progressColor) {
                progressColor = color;
                initProgressPaints();
            }
            final int bgcolor = bundle.getInt("progress_background_color");
            if (bgcolor != progressBackgroundColor) {
                progressBackgroundColor = bgcolor;
                initBackgroundPaint();
            }
            thumbEnabled = bundle.getBoolean("thumb_visible");
            markerEnabled = bundle.getBoolean("marker_visible");
            // The parent's state is unwrapped from its nested key before being handed back.
            super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putParcelable("saved_state", super.onSaveInstanceState());
        state.putFloat("progress", progress);
        state.putFloat("marker_progress", markerProgress);
        state.putInt("progress_color", progressColor);
        state.putInt("progress_background_color", progressBackgroundColor);
        state.putBoolean("thumb_visible", thumbEnabled);
        state.putBoolean("marker_visible", markerEnabled);
        return state;
    }

    public int getCircleStrokeWidth() {
        return strokeWidth;
    }

    public float getMarkerProgress() {
        return markerProgress;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public boolean isMarkerEnabled() {
        return markerEnabled;
    }

    public boolean isThumbEnabled() {
        return thumbEnabled;
    }
    public void setMarkerEnabled(final boolean markerEnabled) {
        this.markerEnabled = markerEnabled;
    }

    /**
     * Also turns the marker on, and does not redraw.
     */
    public void setMarkerProgress(final float markerProgress) {
        this.markerEnabled = true;
        this.markerProgress = markerProgress;
    }
    
    /**
     * The early return needs both the whole value and the standard unchanged, so after 1.25 a call
     * with 0.25 still moves progressMode back.
     */
    public void setProgress(final float progress) {
    	
    	Log.d("progressbar", "现在的度数是多少" + progress);
        if (progress == this.progress && standardProgress == modeStandardProgress) {
            return;
        }
        else
        {
        		modeStandardProgress = standardProgress;
        		// Below standardProgress means mode 0, e.g. with standard 0.8 a progress of 0.5
        		// gives mode 0 and 0.9 gives mode 1. When the standard is not negative, a negative
        		// progress matches no branch: the previous mode stays but the value is still
        		// stored.
        		if(progress>=0 && progress<standardProgress)
        		{
        			Log.d("progressbar", "这是000"+progress +"     "+ standardProgress);
        			progressMode = 0;
        		}
        		
        		else if(progress>=standardProgress && progress<1)
        		{
        			Log.d("progressbar", "这是111");
        			progressMode = 1;
        		}
        		else if(progress >= 1 && progress<2)
        		{
        			Log.d("progressbar", "这是222");
        			progressMode = 2;
        		}
        		else if(progress >= 2)
        		{
        			Log.d("progressbar", "这是333");
        			progressMode = 3;
        		}
        		
        	    // Keeps the whole value; the arc shows its lap fraction, e.g. 2.25 gives mode 3 and a 90° arc.
        	    this.progress = progress;
        	
        }
        // While the constructor runs, the first draw picks up the value instead.
        if (!initializing) {
            invalidate();
        }
    }
    
    /**
     * Only takes effect at the next setProgress call. It does not recompute the mode or redraw.
     */
    public void setStandardProgress(final float progress) {
    	this.standardProgress = progress;
    	Log.d("progressbar", "现在的标准" + this.standardProgress);
    }

    /**
     * Also recolours markerPaint, which is built from the same background colour.
     */
    public void setProgressBackgroundColor(final int color) {
        progressBackgroundColor = color;
        initMarkerPaint();
        initBackgroundPaint();
    }

    public void setProgressColor(final int color) {
        progressColor = color;
        initProgressPaints();
    }

    public void setThumbEnabled(final boolean thumbEnabled) {
        this.thumbEnabled = thumbEnabled;
    }

    /**
     * Requests no new layout, so radius keeps the old stroke width until the next measure.
     */
    public void setWheelSize(final int dimension) {
        strokeWidth = dimension;
        initBackgroundPaint();
        initMarkerPaint();
        initProgressPaints();
    }

    @SuppressLint("NewApi")
	private void applyGravity(final int w, final int h) {
        // Resolves relative START and END gravity against the layout direction where the platform
        // supports it.
        int absoluteGravity = gravity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
                absoluteGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        }
        
        // Right or bottom puts all of the slack before the ring; any other value on an axis
        // centres it, e.g. 100 px of slack gives an offset of 50.
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                gravityOffsetX = 0;
                break;
            case Gravity.RIGHT:
                gravityOffsetX = w;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                gravityOffsetX = w / 2;
                break;
        }
        
        switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                gravityOffsetY = 0;
                break;
            case Gravity.BOTTOM:
                gravityOffsetY = h;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                gravityOffsetY = h / 2;
                break;
        }
    }

    private float getCurrentRotation() {
        // The lap fraction maps to degrees, e.g. 0.25 or 1.25 gives 90.
        return 360 * (progress % 1.0f);
    }

    private float getMarkerRotation() {
        // There is no modulo here, so 1.25 gives 450°, which lands at the same place as 90°.
        return 360 * markerProgress;
    }

    private void initBackgroundPaint() {
        // Each init method makes a new Paint and invalidates, so setters replace paints rather
        // than change them.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(progressBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    private void initMarkerPaint() {
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(progressBackgroundColor);
        markerPaint.setStyle(Paint.Style.STROKE);
        // Half the ring width, using integer division.
        markerPaint.setStrokeWidth(strokeWidth / 2);
        invalidate();
    }

    private void initProgressPaints() {
    	
    	// The yellow, cyan and pink paints get no colour here; onDraw sets it on every frame.
    	yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowPaint.setStyle(Paint.Style.STROKE);
        yellowPaint.setStrokeWidth(strokeWidth);
        
        cyanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cyanPaint.setStyle(Paint.Style.STROKE);
        cyanPaint.setStrokeWidth(strokeWidth);
        
        pinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pinkPaint.setStyle(Paint.Style.STROKE);
        pinkPaint.setStrokeWidth(strokeWidth);
        
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        
        
        
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(progressColor);
        // The stroke grows the square by half the stroke width on each side, e.g. a 12 px square
        // with stroke 10 covers about 22 px.
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setStrokeWidth(strokeWidth);
        
        invalidate();
    }
}
