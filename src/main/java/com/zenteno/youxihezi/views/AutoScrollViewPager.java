/*
 * Pages a ViewPager forward on a timer. One Runnable, posted on the Handler created with the view,
 * advances one page and reposts itself every mInterval ms. startAutoScroll and stopAutoScroll set
 * isAutoScroll and add or remove that post. A touch or a detach from the window pauses it, and
 * lifting the finger or reattaching resumes it only while isAutoScroll is set.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval ms (wraps to the first page).
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 3000;
	private boolean isAutoScroll;
	private Handler mHandler = new Handler();

	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// With 3 pages and page 2 showing, (2 + 1) % 3 = 0 wraps back to the first page.
				// With 0 or 1 pages nothing moves, but the loop still reposts.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		// Only later posts use the new value; a post already pending keeps its old delay.
		this.mInterval = interval;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps a single pending post, so repeated starts don't make the pager
		// advance faster.
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.postDelayed(mScrollRunnable, mInterval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		mHandler.removeCallbacks(mScrollRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按下时暂停，抬起后重新计时
		if (isAutoScroll) {
			mHandler.removeCallbacks(mScrollRunnable);
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.postDelayed(mScrollRunnable, mInterval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// isAutoScroll is left as it was so that onAttachedToWindow can restart the loop.
		mHandler.removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			startAutoScroll();
		}
	}
}
