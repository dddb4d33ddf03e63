/*
 * Extends ScrollView to call two optional listeners once each time scrolling reaches the bottom.
 * isBottom remembers the last state, so further scroll events at the bottom don't repeat the
 * calls, and scrolling away arms them again.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listeners when it is scrolled to the bottom (load more).
 */
public class MyScrollView extends ScrollView {

	private onBottomListener mOnBottomListener;
	private OnScrollToBottomListener mOnScrollToBottomListener;
	private boolean isBottom;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnBottomListener(onBottomListener listener) {
		this.mOnBottomListener = listener;
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		this.mOnScrollToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// Before the single child is added there is no height to compare against.
		if (child == null) {
			return;
		}
		// The bottom is reached when scrollY plus the visible height reaches the child height plus
		// padding. For example, a 1000 px child in a 400 px view with no padding reaches it at t =
		// 600. t > 0 rules out content that fits and never scrolls.
		boolean bottom = t > 0 && t + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		// 每次滑到底部只通知一次
		if (bottom && !isBottom) {
			if (mOnBottomListener != null) {
				mOnBottomListener.onBottom();
			}
			if (mOnScrollToBottomListener != null) {
				mOnScrollToBottomListener.onScrollBottomListener();
			}
		}
		isBottom = bottom;
	}

	public interface onBottomListener {
		public void onBottom();
	}

	public interface OnScrollToBottomListener {
		public void onScrollBottomListener();
	}
}
