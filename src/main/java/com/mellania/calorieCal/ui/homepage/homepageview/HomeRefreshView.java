/*
 * Adds a pull-down header to the layout, hidden above the top by a negative top padding equal to
 * its measured height. It also builds two 500 ms arrow rotations, 0° to -180° and -180° to -360°,
 * that keep their end state. Only the two-argument XML constructor builds the header and the
 * animations; the other constructors leave them unset.
 */
package com.mellania.calorieCal.ui.homepage.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.mellania.calorieCal.R;

public class HomeRefreshView extends LinearLayout{
	
	//头部视图
	private View headerView;
	private int headerHeight;
	//观察拉动滑块的箭头
	private RotateAnimation rotateAnimation;
	private RotateAnimation rotateReverseAnimation;

    /*
    在布局文件的时候调用
     */
	public HomeRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initHeader();
		initAnimations();
	}
	
	public HomeRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HomeRefreshView(Context context) {
		super(context);
	}

    /*
    初始化箭头的动画
     */
	private void initAnimations() {
		
		rotateAnimation = new RotateAnimation(0, -180,RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		
		rotateReverseAnimation = new RotateAnimation(-180, -360,RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateReverseAnimation.setDuration(500);
		rotateReverseAnimation.setFillAfter(true);
		
	}
	
	/*
   初始化滑动顶部的布局
    */
	private void initHeader() {
		headerView = View.inflate(getContext(), R.layout.refresh_header, null);

        //手动对填充的View进行测量，使得能够计算出它的高度
        headerView.measure(0,0);
        // measure(0, 0) passes UNSPECIFIED specs, so this is the header's natural height with no
        // parent limit.
        headerHeight = headerView.getMeasuredHeight();

        //paddding的值就是滑动距离，现在就是隐藏起来的了，上面为负数
        headerView.setPadding(0, -headerHeight, 0, 0);

        //作为子View添加到核心布局
		addView(headerView);
           }
}
