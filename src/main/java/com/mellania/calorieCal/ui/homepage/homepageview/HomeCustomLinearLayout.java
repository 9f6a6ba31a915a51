/*
 * Turns vertical drags anywhere in the layout into a changing top margin on the home_container
 * child, so the content follows the finger at two thirds of its travel. onFinishInflate must find
 * that child before any touch arrives. The layout intercepts every touch, so its children never
 * receive touch events.
 */
package com.mellania.calorieCal.ui.homepage.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellania.calorieCal.R;

public class HomeCustomLinearLayout extends LinearLayout {

	private LinearLayout container;
	private ViewGroup.MarginLayoutParams containerParams;
	private int originalTopMargin;
	private int deltaY;
	private int tempX = 0;
	private int tempY = 0;
	//按下的坐标
	private int downX;
	private int downY;
	//移动的坐标
	private int moveX;
	private int moveY;
	
	public HomeCustomLinearLayout(Context context) {
		super(context);
	}
	
	public HomeCustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeCustomLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

    @Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		container = (LinearLayout) findViewById(R.id.home_container);
		containerParams = (MarginLayoutParams) container.getLayoutParams();
		// Base margin for the current drag; updated on release so the next drag continues from
		// where the last one stopped.
		originalTopMargin = containerParams.topMargin;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN://按下时
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
			
		case MotionEvent.ACTION_MOVE://移动时
			moveX = (int) event.getX();
			moveY = (int) event.getY();
			int deltaX = moveX - downX;
			deltaY = moveY - downY;
			if (Math.abs(deltaY) > 0) {// 上下有移动时改变容器的上边距
				// Measured from the down point, e.g. a 90 px downward drag adds 60 px to the base
				// margin.
				containerParams.topMargin = originalTopMargin + deltaY * 2 / 3;
				container.setLayoutParams(containerParams);
			}
			break;
			
		case MotionEvent.ACTION_UP://放开时
			originalTopMargin = containerParams.topMargin;//保存此时拉动的位置
			break;	
		}
		
		return true;
	}

}
