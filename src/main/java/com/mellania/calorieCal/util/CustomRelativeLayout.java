/*
 * Arranges children like RelativeLayout while taking every touch away from them. The constructors
 * pass their arguments unchanged to RelativeLayout, so the view works from code or from XML.
 */
package com.mellania.calorieCal.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout{
	public CustomRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Android calls this two-argument form when it inflates the view from a layout resource.
	 */
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Once the down event is claimed, the later events of that gesture go straight to this
	 * layout's own touch handling.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true intercepts every touch, so child views never receive touch events.
		return true;
	}
}
