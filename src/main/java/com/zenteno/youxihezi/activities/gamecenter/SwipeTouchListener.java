/*
 * Turns horizontal flings on a view into onSwipeLeft and onSwipeRight calls for a subclass. Every
 * touch event goes to a GestureDetector, but onTouch returns false, so the view still receives the
 * event and handles its own clicks and scrolling.
 */
package com.zenteno.youxihezi.activities.gamecenter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 左右滑动手势，触摸事件不被消费，点击仍交给控件处理
 */
public abstract class SwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;

	private GestureDetector mGestureDetector;

	public SwipeTouchListener(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector follow the gesture through to onFling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Either event can be null; such a fling counts as no swipe.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// A fling counts as a swipe only when it is more horizontal than vertical and both
				// limits are exceeded; the limits are raw pixels, not dp. Example: dx=150, dy=40
				// at 300 px/s calls onSwipeRight. dx=-80 is ignored, because 80 is under 100.
				if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE
						&& Math.abs(velocityX) > SWIPE_VELOCITY) {
					if (dx > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	public abstract void onSwipeLeft();

	public abstract void onSwipeRight();

}
