/*
 * Adds a pull-to-refresh header above the children of a vertical LinearLayout. The header is a
 * TextView inserted as child 0 and hidden by a negative top margin equal to its height; raising
 * that margin toward 0 slides it into view. onInterceptTouchEvent takes over a downward drag once
 * the content is at its top, and onTouchEvent turns the drag into STATE_PULL or STATE_RELEASE.
 * Lifting the finger in STATE_RELEASE enters STATE_REFRESHING and calls the listener. Touches are
 * ignored until the caller calls onHeaderRefreshComplete.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container with a pull-down-to-refresh header. Dragging down while the content is at
 * its top shows the header; releasing past its height calls onHeaderRefresh, and
 * onHeaderRefreshComplete hides it again.
 */
public class HeaderRefreshView extends LinearLayout {

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView mHeaderView;
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	private float mStartY;
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public HeaderRefreshView(Context context) {
		super(context);
		init(context);
	}

	public HeaderRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header is 50dp, so 100 px at density 2.0.
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A margin of minus the full height places the header entirely above the visible area.
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.mOnHeaderRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		setHeaderState(STATE_DONE, 0);
	}

	private void setHeaderState(int state, int pull) {
		mState = state;
		int margin = -mHeaderHeight;
		switch (state) {
		case STATE_DONE:
			mHeaderView.setText("下拉刷新");
			break;
		case STATE_PULL:
			mHeaderView.setText("下拉刷新");
			// A 30 px pull with a 100 px header gives margin -70, which shows the lower 30 px of
			// the header.
			margin = pull - mHeaderHeight;
			break;
		case STATE_RELEASE:
			mHeaderView.setText("松开刷新");
			margin = pull - mHeaderHeight;
			break;
		case STATE_REFRESHING:
			mHeaderView.setText("正在刷新...");
			margin = 0;
			break;
		}
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		mHeaderView.setLayoutParams(lp);
	}

	/**
	 * 内容是否已在顶部（第一个子控件之后的内容）
	 */
	private boolean isContentTop() {
		// Starts at 1 to skip the header. Any visible child that can still scroll up means the
		// content is not at its top.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move past the touch slop is taken, so taps and upward scrolls stay
			// with the children.
			if (ev.getY() - mStartY > mTouchSlop && isContentTop()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			// Returning true keeps the following MOVE and UP events coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Halving the finger distance makes the header trail the finger: a 200 px drag gives
			// pull 100, which reaches release on a 100 px header. Upward drags clamp to 0.
			int pull = (int) ((ev.getY() - mStartY) / 2);
			if (pull < 0) {
				pull = 0;
			}
			setHeaderState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL, pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == STATE_RELEASE) {
				setHeaderState(STATE_REFRESHING, 0);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				// Lifting before the threshold snaps the header back without a refresh.
				setHeaderState(STATE_DONE, 0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(HeaderRefreshView view);
	}
}
