/*
 * Vertical layout that turns each BaseAdapter item into a direct child view, followed by a
 * load-more footer, or a placeholder text when there are no items. Each build inflates only the
 * adapter positions not yet shown, counted from the current children minus the footer. Callers set
 * the adapter, then call onLoadComplete after each page to place the footer or the placeholder.
 * Taps on the footer and on items go to the two listener interfaces.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;

public class LoadMoreView extends LinearLayout {

	private Context mContext;
	private BaseAdapter mAdapter;

	/**
	 * Footer holding the loading_more and load_more children; showLoadingState and showLoadState
	 * each show one and hide the other.
	 */
	private View mMoreView;
	private OnItemLoadClickListener mListener;
	private TextView mNullTextView;

	private OnLoadMoreClickListener mOnLoadMoreClickListener;

	public LoadMoreView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		setOrientation(VERTICAL);

		mNullTextView = createNullTextView();
		mMoreView = LayoutInflater.from(mContext).inflate(
				R.layout.load_more_layout, null);
		mMoreView.findViewById(R.id.load_more).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Switches to the loading state before notifying, which hides the
						// load_more prompt so it can't be tapped again while the page loads.
						showLoadingState();
						if (mOnLoadMoreClickListener != null) {
							mOnLoadMoreClickListener.onLoadMore();
						}
					}
				});
		// The footer starts as the only child, in loading state, until setAdapter or
		// onLoadComplete removes it.
		addView(mMoreView, 0);
		showLoadingState();
	}

	public void setAdapter(BaseAdapter adapter) {
		// The footer is detached first, so the child count equals the number of item views during
		// the build.
		removeLoadMoreView();
		this.mAdapter = adapter;

		buildChildView(false);
	}

	public BaseAdapter getAdapter() {
		return this.mAdapter;
	}

	public synchronized void buildChildView() {
		synchronized (LoadMoreView.class) {
			int max = mAdapter.getCount();
			int index = 0;
			// The placeholder is removed first so it is not counted as an item view.
			removeView(mNullTextView);
			if (getChildCount() > 0) {
				// The start index is the number of item views already shown. E.g. 10 items plus an
				// attached footer gives 11 children and index 10; with getCount() 15, views for
				// positions 10 to 14 are inserted ahead of the footer.
				index = getChildCount();
				if (mMoreView.getParent() == this) {
					index--;
				}
			}
			/**
			 * 只添加尚未显示的数据
			 */
			for (int i = index; i < max; i++) {
				// Null convertView and parent, so every position gets a newly created view.
				View childView = mAdapter.getView(i, null, null);
				addView(childView, i);
			}

			setChildViewOnItemLoadClick(index);
		}
	}

	public synchronized void buildChildView(boolean isRefresh) {
		synchronized (LoadMoreView.class) {
			int max = mAdapter.getCount();
			int childCount;
			if (getChildCount() > 0) {
				childCount = getChildCount();
			}
			buildChildView();

		}
	}

	/**
	 * Binds click handlers only for the positions just added. Position and item are captured at
	 * binding time, so later adapter changes do not update them.
	 */
	private void setChildViewOnItemLoadClick(final int index) {
		int count = mAdapter.getCount();
		for (int i = index; i < count; i++) {
			final View childView = getChildAt(i);
			final int position = i;
			final Object item = mAdapter.getItem(position);
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.setOnItemLoadClick(position, item, childView);
					}
				}
			});
		}
	}

	private TextView createNullTextView() {
		TextView tv = new TextView(mContext);
		tv.setPadding(0, 25, 0, 0);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText("现在还没有数据");
		tv.setTextColor(mContext.getResources().getColor(R.color.null_text));// 字体颜色
		tv.setClickable(false);
		return tv;
	}

	public void setNullTextView(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.mNullTextView.setText(text);
		}
	}

	// 如果要自定义加载更多后的提示信息就重写该方法
	public boolean onLoadfinish(boolean hasNext) {
		return hasNext;
	}

	public TextView getNullTextView() {
		return mNullTextView;
	}

	private void addNullView() {
		addView(mNullTextView, 0);
	}

	/**
	 * Call after each page. Item views are counted with the footer removed. With hasNext, the
	 * footer is appended after the last item in its tap-to-load state. With no item views, the
	 * placeholder goes to the top, e.g. 0 items with hasNext true leaves the placeholder followed
	 * by the footer.
	 */
	public void onLoadComplete(boolean hasNext) {
		removeLoadMoreView();
		int childCount = getChildCount();
		if (hasNext) {
			addView(mMoreView, childCount);
			showLoadState();
		} else {
			removeLoadMoreView();
		}
		if (childCount == 0) {
			addNullView();
		}
	}

	public void showLoadingState() {
		mMoreView.findViewById(R.id.loading_more).setVisibility(View.VISIBLE);
		mMoreView.findViewById(R.id.load_more).setVisibility(View.GONE);
	}

	private void showLoadState() {
		mMoreView.findViewById(R.id.loading_more).setVisibility(View.GONE);
		mMoreView.findViewById(R.id.load_more).setVisibility(View.VISIBLE);
	}

	public void showLoadingView() {
		View childView = getChildAt(0);
		if (childView == null && childView != mMoreView) {
			addView(mMoreView, 0);
		}

		showLoadingState();
	}

	public void removeLoadMoreView() {
		removeView(mMoreView);
	}

	public void setOnLoadMoreClickListener(
			OnLoadMoreClickListener onLoadMoreClickListener) {
		this.mOnLoadMoreClickListener = onLoadMoreClickListener;
	}

	public void setOnItemLoadClickListener(
			OnItemLoadClickListener onItemLoadClickListener) {
		this.mListener = onItemLoadClickListener;
	}

	/**
	 * Called after the footer has already switched to its loading state.
	 */
	public interface OnLoadMoreClickListener {
		public void onLoadMore();
	}

	public interface OnItemLoadClickListener {
		public void setOnItemLoadClick(int position, Object item, View view);
	}

}
