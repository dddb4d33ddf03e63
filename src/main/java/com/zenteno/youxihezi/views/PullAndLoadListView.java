/*
 * Runs a footer-triggered load-more cycle on a ListView. isLoading blocks new requests. It starts
 * true while the caller fetches the first page, and turns false when the adapter's item count
 * grows (seen by a DataSetObserver) or when onLoadMoreComplete is called. It turns true again when
 * onScroll sees the last row and calls onLoadMore. isAllLoaded and removing the footer stop
 * further requests.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenteno.youxihezi.R;

/**
 * ListView with a loading footer. When the footer scrolls into view it calls
 * onLoadMore once; the caller answers with onLoadMoreComplete(allLoaded).
 * The first page is requested by the caller itself.
 */
public class PullAndLoadListView extends ListView implements AbsListView.OnScrollListener {

	private View mFooterView;
	private boolean isFooterAdded;
	private boolean isLoading = true;// 等待调用者的第一页数据
	private boolean isAllLoaded;
	private int mLastCount;
	private ListAdapter mDataAdapter;
	private OnLoadMoreListener mOnLoadMoreListener;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// 数据增加了，说明本次加载已返回
			int count = mDataAdapter.getCount();
			// Only growth clears the flag; a notify with the same count, such as 20 to 20, leaves
			// a pending load pending.
			if (count > mLastCount) {
				isLoading = false;
			}
			mLastCount = count;
		}
	};

	public PullAndLoadListView(Context context) {
		super(context);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(R.layout.autoload_progress, this, false);
		// The footer is added before any adapter and cannot be selected.
		addFooterView(mFooterView, null, false);
		isFooterAdded = true;
		// A caller's later setOnScrollListener replaces this listener, and load-more no longer
		// triggers.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mDataAdapter != null) {
			// Unregistering stops the old adapter's changes from touching isLoading.
			mDataAdapter.unregisterDataSetObserver(mObserver);
		}
		mDataAdapter = adapter;
		mLastCount = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
			mLastCount = adapter.getCount();
			// 已有数据时可以直接加载下一页
			isLoading = mLastCount == 0;
		}
		super.setAdapter(adapter);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.mOnLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * @param allLoaded true: 全部加载完成，隐藏尾布局不再加载；false: 可以继续加载
	 */
	public void onLoadMoreComplete(boolean allLoaded) {
		isLoading = false;
		isAllLoaded = allLoaded;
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 尾布局可见时加载更多
		if (mOnLoadMoreListener != null && !isLoading && !isAllLoaded && isFooterAdded
				&& visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before the call, so the repeated onScroll callbacks of the same scroll don't
			// request the page twice.
			isLoading = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
