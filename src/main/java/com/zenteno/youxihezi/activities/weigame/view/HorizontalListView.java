/*
 * Lays out every item of a ListAdapter side by side in one horizontal LinearLayout inside a
 * HorizontalScrollView, without recycling views. Any change the adapter reports goes through the
 * registered observer and rebuilds all children from scratch.
 */
package com.zenteno.youxihezi.activities.weigame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表(游戏截图)，按adapter的数据依次横向排列
 */
public class HorizontalListView extends HorizontalScrollView {
	private LinearLayout mContainer;
	private ListAdapter mAdapter;

	/**
	 * Both callbacks rebuild everything, so adding a single item still re-creates every child
	 * view.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildChildView();
		}

		@Override
		public void onInvalidated() {
			buildChildView();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// A WRAP_CONTENT width lets the container grow wider than the screen, which is what gives
		// the scroll view something to scroll.
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		// The previous adapter is detached so its later changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		buildChildView();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	// 重新生成所有子view
	private void buildChildView() {
		mContainer.removeAllViews();
		if (mAdapter == null)
			return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is always null here, so getView builds a fresh view for each position;
			// five items mean five new views on every change.
			View child = mAdapter.getView(i, null, mContainer);
			mContainer.addView(child);
		}
	}
}
