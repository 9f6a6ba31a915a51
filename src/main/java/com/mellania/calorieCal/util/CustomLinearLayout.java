/*
 * Lays out children like LinearLayout but keeps touch input for itself. The constructors only
 * forward to LinearLayout, so the layout can be built in code or inflated from XML.
 */
package com.mellania.calorieCal.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout{

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Because the down event is intercepted, this layout's own onTouchEvent and click listeners
	 * handle the whole gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true intercepts every touch, so child views never receive touch events.
		return true;
	}
}
