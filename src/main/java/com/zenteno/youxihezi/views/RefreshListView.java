/*
 * Puts pull-down refresh and footer load-more in one ListView with one listener. The header is a
 * TextView whose height follows the drag, with 0 hiding it. onTouchEvent tracks a pull only while
 * the first row is visible, and lifting past the header height enters STATE_REFRESHING and calls
 * onPullDownRefresh. onScroll calls onPullUpRefresh when the footer comes into view. Both paths
 * set isLoading. onRefreshComplete clears it, collapses the header, and removes or restores the
 * footer according to allLoaded.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;

/**
 * ListView with pull-down refresh (header) and load-more at the end (footer).
 * Each request is answered with onRefreshComplete(allLoaded).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView mHeaderView;
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	/**
	 * -1 marks that no pull start is recorded.
	 */
	private float mStartY = -1;

	private View mFooterView;
	private boolean isFooterAdded;
	private boolean isLoading = true;// 等待调用者的第一页数据
	private boolean isAllLoaded;

	private onRefreshListener mListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		// 头部高度随下拉距离变化，0 为隐藏
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// The header is position 0, so getFirstVisiblePosition() == 0 means the header slot is at
		// the top.
		addHeaderView(mHeaderView, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, false);
		addFooterView(mFooterView, null, false);
		isFooterAdded = true;
		// A caller's later setOnScrollListener replaces this listener, and load-more no longer
		// triggers.
		setOnScrollListener(this);
	}

	public void setonRefreshListener(onRefreshListener listener) {
		this.mListener = listener;
	}

	/**
	 * @param allLoaded true: 没有更多数据，隐藏尾布局
	 */
	public void onRefreshComplete(boolean allLoaded) {
		isLoading = false;
		isAllLoaded = allLoaded;
		// Collapses the header after both a pull-down refresh and a load-more answer.
		setHeaderState(STATE_DONE, 0);
		if (allLoaded) {
			if (isFooterAdded) {
				removeFooterView(mFooterView);
				isFooterAdded = false;
			}
		} else if (!isFooterAdded) {
			addFooterView(mFooterView, null, false);
			isFooterAdded = true;
		}
	}

	private void setHeaderState(int state, int pull) {
		mState = state;
		int height = 0;
		switch (state) {
		case STATE_DONE:
			mHeaderView.setText("下拉刷新");
			break;
		case STATE_PULL:
			mHeaderView.setText("下拉刷新");
			height = pull;
			break;
		case STATE_RELEASE:
			mHeaderView.setText("松开刷新");
			height = pull;
			break;
		case STATE_REFRESHING:
			mHeaderView.setText("正在刷新...");
			// While refreshing, the header stays at its full 50dp height.
			height = mHeaderHeight;
			break;
		}
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			// During a refresh the list scrolls normally and no pull is tracked.
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A start is recorded only when the top row is visible. Otherwise it stays -1, and a
			// later MOVE records one once the list reaches the top.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0) {
				int pull = (int) ((ev.getY() - mStartY) / 2);
				if (pull > 0 && getFirstVisiblePosition() == 0) {
					if (mState == STATE_DONE) {
						// On the first pulling move the list is sent a cancel, which ends its own
						// scroll and press handling for this gesture before the header takes over.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					// pull halves the drag: a 240 px move gives 120, which is past a 100 px
					// header, so the state is STATE_RELEASE.
					setHeaderState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL, pull);
					// Keeps the list pinned at the top while the header grows. Returning true
					// below skips super, so the list doesn't also scroll.
					setSelection(0);
					return true;
				} else if (mState != STATE_DONE) {
					// Dragging back above the start collapses the header and hands the move back
					// to the list.
					setHeaderState(STATE_DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == STATE_RELEASE) {
				setHeaderState(STATE_REFRESHING, 0);
				// Blocks onScroll from starting a load-more while the refresh runs.
				isLoading = true;
				if (mListener != null) {
					mListener.onPullDownRefresh();
				}
			} else if (mState == STATE_PULL) {
				setHeaderState(STATE_DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑到尾布局时加载下一页
		if (mListener != null && !isLoading && !isAllLoaded && isFooterAdded
				&& visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			mListener.onPullUpRefresh();
		}
	}

	public interface onRefreshListener {
		public void onPullUpRefresh();

		public void onPullDownRefresh();
	}
}
