/*
 * Extends LoadMoreView so that every adapter change rebuilds all child views, and while more pages
 * remain the footer is put back into the loading state. onLoadComplete records whether a next page
 * exists in mHasNext, and rebuild consults that flag after each data change.
 */
package com.zenteno.youxihezi.activities.weigame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.zenteno.youxihezi.views.LoadMoreView;

/**
 * 微游列表：数据变化时自动重建子view，滑到底部自动加载(底部只显示加载中)
 */
public class LoadMoreViewForWeiGame extends LoadMoreView {
	private boolean mHasNext;// 是否还有下一页

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public LoadMoreViewForWeiGame(Context context) {
		super(context);
	}

	public LoadMoreViewForWeiGame(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		// Unregisters from the old adapter before switching, so only the current adapter triggers
		// rebuild.
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
		adapter.registerDataSetObserver(mObserver);
	}

	// 按adapter的当前数据重新生成全部子view
	private void rebuild() {
		removeAllViews();
		buildChildView();
		// After a rebuild with more pages remaining, it passes true to the base class, the same
		// value onLoadComplete passes in that case, and shows the loading footer again.
		if (mHasNext) {
			super.onLoadComplete(true);
			showLoadingState();
		}
	}

	/**
	 * @param allLoaded 数据是否已全部加载
	 */
	@Override
	public void onLoadComplete(boolean allLoaded) {
		// The flag is inverted: allLoaded true means there is no next page, and the base class
		// receives the inverted value.
		mHasNext = !allLoaded;
		removeAllViews();
		buildChildView();
		super.onLoadComplete(mHasNext);
		if (mHasNext) {
			showLoadingState();
		}
	}

	// 移除"没有数据"提示(如发表评论后)
	public void onLoadRemove(boolean remove) {
		if (remove) {
			removeView(getNullTextView());
		}
	}
}
