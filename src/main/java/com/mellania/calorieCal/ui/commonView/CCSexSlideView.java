/*
 * Renders a two-state sex switch whose knob bitmap slides over a background while the man and
 * woman layers cross-fade. A toggle flips isOpen and starts a Handler loop that steps the knob
 * every 15 ms, and a drag moves it directly. Each onDraw clamps the knob, and reaching an end
 * stops the loop, re-enables toggling and, if isOpen differs from the last reported value,
 * notifies the listener once.
 */
package com.mellania.calorieCal.ui.commonView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.calorieCal.R;

/**
 * Two-state switch drawn from bitmaps. Taps, flings and drags move the knob between 0 and
 * slideIconMostLeft, and isOpen is the right-hand state. setSexIcon must be called before the
 * first measure or draw, and gesture handling is set up only in the one- and two-argument
 * constructors.
 */
public class CCSexSlideView extends View {
	private Bitmap bitmapBackground;

	private Bitmap manBackgroundIcon;
	private Bitmap man;
	private Bitmap woman;

	private int backgroundWidth;
	private int backgroundHeight;

	private int slideWidth;
	private int slideIconMostLeft;
	private float slideIconLeft;

	/**
	 * False while an animated toggle runs, so further taps and flings are ignored until
	 * slideComplete sets it back; it also chooses between fixed and cross-faded alphas in
	 * drawSlideSex.
	 */
	private boolean clickable;

	private int totalSlideTimes;
	/**
	 * Cross-fade progress from 0 to 255, reset to 0 at each toggle and raised by alphaInterval on
	 * every draw.
	 */
	private int alpha;
	private int alphaInterval;

	private Bitmap womanBackgroundIcon;

	private boolean isOpen;

	// 命令handler响应两个动作
	// 0：handler向左移动
	// 1:handler向右移动
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				MoveToLeft();
				break;
			case 1:
				MoveToRight();
				break;

			}
		}

	};

	private boolean dragging;
	private boolean canCalState;
	/**
	 * Last state given to the listener or set by setState; comparing it with isOpen is what makes
	 * each change report only once.
	 */
	private boolean reportedOpen;

	private float movescrollDistance = getResources().getDimension(
			R.dimen.x5);

	private GestureDetector gestureDetector;

	private OnStateChangedListener onStateChangedListener;

	public CCSexSlideView(Context context) {
		this(context, null);
	}

	public CCSexSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown lets the detector go on to see the scroll, fling and tap
            // of the same gesture.
            public boolean onDown(MotionEvent e) {
                return true;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


                // Only flings faster than 500 px/s horizontally toggle; a fling ends the drag, so
                // ACTION_UP does not also snap and flip the state.
                if (Math.abs(velocityX) > 500) {
                    dragging = false;
                    if (clickable) {
                        clickable = false;
                        changeState();
                        alpha = 0;
                    }
                    invalidate();
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {

                // distanceX is the previous x minus the current x, so a negative value means the
                // finger moved right; the knob moves a fixed movescrollDistance per event whatever
                // the distance.
                if (distanceX < 0) {

                    slideIconLeft = slideIconLeft + movescrollDistance;


                } else if (distanceX > 0) {
                    slideIconLeft = slideIconLeft - movescrollDistance;
                }

                dragging = true;
                invalidate();
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (clickable) {
                    clickable = false;
                    changeState();
                    alpha = 0;
                }
                return true;
            }
        });
	}

	public CCSexSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int MoveTimeInterval = 15;
	private float MoveDistance = getResources().getDimension(
			R.dimen.x15);

	private void MoveToLeft() {
		// Each step schedules the next before moving, so the loop runs until slideComplete removes
		// the pending messages once drawSlideSex clamps the knob at an end.
		handler.sendEmptyMessageDelayed(0, MoveTimeInterval);
		slideIconLeft = slideIconLeft - MoveDistance;
		invalidate();
	}

	private void MoveToRight() {
		handler.sendEmptyMessageDelayed(1, MoveTimeInterval);
		slideIconLeft = slideIconLeft + MoveDistance;
		invalidate();
	}

	/**
	 * isOpen is flipped after the first step starts, so from then on it holds the target state
	 * that the cross-fade and the listener use.
	 */
	private void changeState() {
		if (isOpen) {
			MoveToLeft();
		} else {
			MoveToRight();
		}
		isOpen = !isOpen;
	}

	Paint manPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint womanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private void drawSlideSex(Canvas canvas) {

		// 滑块到头的情况处理
		if (slideIconLeft <= 0) {
			slideIconLeft = 0;
			slideComplete();
		} else {
			if (slideIconLeft >= slideIconMostLeft) {
				slideIconLeft = slideIconMostLeft;
				slideComplete();
			}
		}

		alpha = alpha + alphaInterval;

		if (alpha <= 0) {
			alpha = 0;
		} else {
			if (alpha >= 255) {
				alpha = 255;
			}
		}

		// While animating, the layer of the target state fades in: turning open with alphaInterval
		// 25, after four draws the man layer is at 100 and the woman layer at 155.
		if (!clickable) {
			if (isOpen) {

				manPaint.setAlpha(alpha);
				womanPaint.setAlpha(255 - alpha);
			} else {
				manPaint.setAlpha(255 - alpha);
				womanPaint.setAlpha(alpha);
			}

		} else {

			if (isOpen) {

				manPaint.setAlpha(255);
				womanPaint.setAlpha(0);
			} else {
				manPaint.setAlpha(0);
				womanPaint.setAlpha(255);
			}

		}

		// 绘制滑块上的男女图标

		canvas.drawBitmap(manBackgroundIcon, slideIconLeft, 0, manPaint);

		// Icon positions are fixed fractions of the background size, with the multiplication done
		// before the integer division; a 604×194 background puts the man icon at (396, 26).
		canvas.drawBitmap(man, backgroundWidth * 198 / 302,
				backgroundHeight * 13 / 97, manPaint);

		canvas.drawBitmap(womanBackgroundIcon, slideIconLeft, 0, womanPaint);

		canvas.drawBitmap(woman, backgroundWidth * 65 / 302, backgroundHeight
				* 13 / 97, womanPaint);

		// onchange 回调
		if (canCalState) {
			canCalState = false;
			reportedOpen = isOpen;
			if (onStateChangedListener != null) {
				onStateChangedListener.onStateChanged(isOpen);
			}
		}
	}

	private void locateState() {
		if (isOpen) {
			slideIconLeft = slideIconMostLeft;
			manPaint.setAlpha(255);
			womanPaint.setAlpha(0);
		} else {
			slideIconLeft = 0;

			manPaint.setAlpha(0);
			womanPaint.setAlpha(255);

		}
		invalidate();
	}

	private void slideComplete() {
		// Passing null clears every pending message, which stops the step loop.
		handler.removeCallbacksAndMessages(null);
		clickable = true;
		canCalState = isOpen != reportedOpen;
	}

	public boolean isOpen() {
		return isOpen;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmapBackground != null) {
			canvas.drawBitmap(bitmapBackground, 0, 0, null);
		}

		drawSlideSex(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent measure specs are ignored; the view is always exactly the background bitmap's
		// size, and 0×0 until setSexIcon runs.
		setMeasuredDimension(backgroundWidth, backgroundHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every event goes to the detector first and true is returned, so this view keeps the
		// whole gesture.
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (isOpen) {
					// Snaps to the nearer end and flips isOpen only if the knob crossed the
					// midpoint: with slideIconMostLeft 150, open and released at 60, 60 is below
					// 75, so it goes to 0 and becomes closed; exactly 75 keeps the current state.
					if (slideIconLeft >= slideIconMostLeft / 2) {
						slideIconLeft = slideIconMostLeft;
					} else if (slideIconLeft <= slideIconMostLeft / 2) {
						slideIconLeft = 0;
						isOpen = !isOpen;
					}
				} else {
					if (slideIconLeft <= slideIconMostLeft / 2) {

						slideIconLeft = 0;
					} else if (slideIconLeft >= slideIconMostLeft / 2) {

						slideIconLeft = slideIconMostLeft;
						isOpen = !isOpen;
					}
				}

				invalidate();
				dragging = false;
			}

			break;
		}
		return true;

	}

	public void setOnStateChangedListener(
			OnStateChangedListener onStateChangedListener) {
		this.onStateChangedListener = onStateChangedListener;
	}

	public void setSexIcon(int backgroundIcon, int manIcon, int womanIcon) {
		bitmapBackground = BitmapFactory.decodeResource(getResources(),
				backgroundIcon);
		manBackgroundIcon = BitmapFactory
				.decodeResource(getResources(), manIcon);
		womanBackgroundIcon = BitmapFactory.decodeResource(getResources(),
				womanIcon);

		backgroundWidth = bitmapBackground.getWidth();
		backgroundHeight = bitmapBackground.getHeight();

		man = BitmapFactory
				.decodeResource(getResources(), R.mipmap.switch_man);
		woman = BitmapFactory.decodeResource(getResources(),
				R.mipmap.switch_woman);

		slideWidth = manBackgroundIcon.getWidth();
		// A 302 px background and a 152 px knob give slideIconMostLeft 150, totalSlideTimes 10 and
		// alphaInterval 25; the knob must be at least 15 px narrower than the background, or the
		// integer division throws ArithmeticException.
		slideIconMostLeft = (backgroundWidth - slideWidth);
		totalSlideTimes = slideIconMostLeft / 15;
		alphaInterval = 255 / totalSlideTimes;
	}

	public void setState(boolean boy) {
		// reportedOpen takes the new state, so a change made through this method does not notify
		// the listener.
		clickable = true;
		isOpen = boy;
		reportedOpen = boy;
		locateState();
	}

	public interface OnStateChangedListener {
		public void onStateChanged(boolean isOpen);
	}
}
