/*
 * Lists rows at full content height and lets a horizontal fling on a row reveal a delete button
 * inside that row; the next touch anywhere removes it. onDown records the row, onFling inflates
 * the button into that row's view, and the button's click reports the row to the delete listener.
 * buttonShown decides whether a touch goes to the gesture detector or is used to close the button.
 */
package com.mellania.calorieCal.ui.homepage.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mellania.calorieCal.R;

public class HomeListview extends ListView implements GestureDetector.OnGestureListener, View.OnTouchListener{

	private GestureDetector gestureDetector=new GestureDetector(getContext(), this);

	int touchedPosition;
	boolean buttonShown;
	ViewGroup itemView;
	View deleteButton;

	public interface OnItemDeleteListener{
		void onItemDelete(int position);
	}
	OnItemDeleteListener itemDeleteListener;

	public HomeListview(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setOnTouchListener(this);
	}

	public void setOnItemDeleteListener(OnItemDeleteListener listener){
		this.itemDeleteListener=listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		Log.d("listdebug","高度"+(v.getHeight()/3));
		// While the button is shown, the touch only removes it and returns false, so the list
		// still handles that touch normally.
		if (buttonShown) {
			hideButton(deleteButton);
			itemView.removeView(deleteButton);
			deleteButton = null;
			buttonShown = false;
		}else {
			consumed = gestureDetector.onTouchEvent(event);
		}
		return consumed;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (!buttonShown) {
			// INVALID_POSITION when the finger lands outside any row; left unchanged while a
			// button is open.
			touchedPosition = pointToPosition((int)e.getX(),(int)e.getY());
		}
		return true;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
		Log.d("listdebug","这都没有反应吗");
		// Only a fling that is more horizontal than vertical and starts on a row opens the button.
		if (!buttonShown&&Math.abs(velocityX)>Math.abs(velocityY)&&touchedPosition!=INVALID_POSITION) {
			deleteButton= LayoutInflater.from(getContext()).inflate(R.layout.layout_button,null);
			deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemView.removeView(deleteButton);
					deleteButton=null;
					buttonShown=false;
					itemDeleteListener.onItemDelete(touchedPosition);
				}
			});
			// Rows are indexed from the first visible one, e.g. position 7 with 5 first visible is
			// child 2; the alignment rules below take effect only when the row is a
			// RelativeLayout.
			itemView=(ViewGroup)getChildAt(touchedPosition-getFirstVisiblePosition());

			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			// Fixed at 160 px wide and as tall as the row.
			params.width=160;
			params.height=itemView.getHeight();
			deleteButton.setLayoutParams(params);
			itemView.addView(deleteButton);
			showButton(deleteButton);
			buttonShown=true;
		}else {
			setOnTouchListener(this);
		}
		return false;
	}





	private void showButton(View v){
		v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.btn_show));
	}


	private void hideButton(View v){
		v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.btn_hide));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A size of Integer.MAX_VALUE >> 2 fits the size bits of a measure spec, so the list
		// measures every row instead of scrolling within a limited height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);      //让列表按全部内容的高度展开
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
