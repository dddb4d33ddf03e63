/*
 * Shows the download list in a ListView with an empty-state view. The adapter and the list may
 * come into being in either order. Whichever of setAdapter and onCreateView runs second does the
 * binding.
 */
package com.zenteno.youxihezi.activities.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenteno.youxihezi.R;

/**
 * 下载管理列表页（应用/数据包）
 */
public class DownLoadFragment extends Fragment {
	private ListView mListView;
	private DownLoadAppAdapter mAdapter;

	public DownLoadFragment() {
	}

	/**
	 * 可在视图创建之前调用，视图创建时再绑定
	 */
	public void setAdapter(DownLoadAppAdapter adapter) {
		mAdapter = adapter;
		if (mListView != null) {
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.download_fragment, container, false);
		mListView = (ListView) view.findViewById(R.id.download_list);
		// ListView shows this view whenever the adapter is missing or reports zero items, and
		// hides the list while it does.
		mListView.setEmptyView(view.findViewById(R.id.download_empty));
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cleared so that a setAdapter call between onDestroyView and the next onCreateView only
		// stores the adapter and never touches the discarded list.
		mListView = null;
		super.onDestroyView();
	}
}
