/*
 * Shows one category of articles as a list that grows page by page. The host NewsActivity supplies
 * the category through the fragment arguments when the fragment is attached. It also supplies the
 * thumbnail size for an adapter that shares this fragment's list. Scrolling to the end bumps the
 * page number and asks the activity to fetch that page. The activity then calls back setData on
 * success or onLoadFailed on failure.
 */
package com.zenteno.youxihezi.activities.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.model.json.NewsList;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends Fragment {

	private PullAndLoadListView mListView;
	private int mCategoryID;
	private List<Wenzhang> mWenzhangList;
	private NewsAdapter mAdapter;
	private NewsActivity mActivity;
	/**
	 * Page numbers start at 1 and are incremented before each load-more request, so this holds the
	 * page last asked for.
	 */
	private int wzPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mActivity = (NewsActivity) activity;
		// The arguments must hold "category_id"; getArguments() is null when no arguments were
		// set, and this line would then throw.
		mCategoryID = getArguments().getInt("category_id");
		mWenzhangList = new ArrayList<Wenzhang>();
		// The adapter keeps this same list object, so items appended in setData appear once
		// notifyDataSetChanged runs.
		mAdapter = new NewsAdapter(mActivity, mWenzhangList, mActivity.px140, mActivity.px60);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, null);
		mListView = (PullAndLoadListView) view.findViewById(R.id.fragment_list);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 加载更多数据
				wzPage++;
				mActivity.requestArticle(ArticleFragment.this, mCategoryID, wzPage);
			}
		});
		
		
		return view;
	}
	
	public void setData(Object result) {
		NewsList nl = (NewsList) result;
		mWenzhangList.addAll(nl.getList());
		mAdapter.notifyDataSetChanged();
		// The flag is true once the list holds at least the server's total count; for example, 20
		// items loaded of a total of 20 gives true.
		mListView.onLoadMoreComplete(mWenzhangList.size() >= nl.getTotalCount());
	}
	
	public boolean isLoad() {
		// NewsActivity uses this to request a tab's first page only while that tab has no items.
		return !mWenzhangList.isEmpty();
	}
	
	public int getCategory() {
		return mCategoryID;
	}
	
	public int getPage() {
		return wzPage;
	}

	/**
	 * A failed next page steps the page number back and lets the list load it again.
	 */
	public void onLoadFailed() {
		// On page 1 nothing changes, so a failed first load leaves the list empty and the tab is
		// requested again when it is next selected.
		if (wzPage > 1) {
			wzPage--;
			mListView.onLoadMoreComplete(false);
		}
	}
}
