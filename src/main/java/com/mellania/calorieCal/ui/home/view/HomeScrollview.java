/*
 * Forwards each scroll-offset change of this scroll container to one optional listener, passing
 * the view itself along with the new and the old offsets.
 */
package com.mellania.calorieCal.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;


public class HomeScrollview extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public HomeScrollview(Context context) {
		super(context);
	}

	public HomeScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any previous listener; null stops the callbacks.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}

	/*
	当前回调方法是当ScrollView开始滚动后，会一直被回调的方法。这样我们就可以把需要监听的运动位置给传递出来
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		super.onScrollChanged(x, y, oldx, oldy);
		if(scrollViewListener != null)
		{
			// Runs after the parent has handled the change, so the listener sees the updated
			// scroll state.
			scrollViewListener.onScrollChanged(this,x,y,oldx,oldy);
		}
	}
}
