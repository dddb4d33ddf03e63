/*
 * Lists articles for one game and category in a LoadMoreView, ten per page, and opens an article
 * detail screen when an item is tapped. onAttach reads the game id, the category id and two size
 * values, which stay fixed for the fragment's life. onCreate builds the list and adapter;
 * onCreateView wires the load-more and item clicks and sends the first request. Each response is
 * appended to the shared list, binds or rebuilds the view and recomputes hasNextPage; an empty
 * response shows a message chosen by category.
 */
package com.zenteno.youxihezi.activities.gamedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.StrategyAdapter;
import com.zenteno.youxihezi.activities.fragment.BaseFragment;
import com.zenteno.youxihezi.activities.news.WzdetailsActivity;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.model.json.ArticleList;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MsgFragment extends BaseFragment {
	private List<Wenzhang> mArtcileList;
	private LoadMoreView mLoadMoreView;
	private StrategyAdapter mStrategyAdapter;

	private boolean hasNextPage;
	private int mCurrentPage = 1;

	private int mCategoryID;
	private int mGameID;
	private int mHeight;
	private int mWidth;

	private BaseActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
		Bundle b = getArguments();
		mGameID = b.getInt("game_id");
		mCategoryID = b.getInt("category_id");
		// Width and height are read under the keys px140 and px60 and passed only to
		// StrategyAdapter.
		mWidth = b.getInt("px140");
		mHeight = b.getInt("px60");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArtcileList = new ArrayList<Wenzhang>();
		// Later pages are appended to this same list object and then announced with
		// notifyDataSetChanged.
		mStrategyAdapter = new StrategyAdapter(mActivity, mArtcileList, LayoutInflater.from(mActivity), mWidth, mHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLoadMoreView = (LoadMoreView) inflater.inflate(R.layout.game_detail_loadmore, null);
		mLoadMoreView.setOnLoadMoreClickListener(new LoadMoreView.OnLoadMoreClickListener() {
			@Override
			public void onLoadMore() {
				requestStrategy();
			}
		});
		mLoadMoreView.setOnItemLoadClickListener(new LoadMoreView.OnItemLoadClickListener() {
			
			@Override
			public void setOnItemLoadClick(int position, Object obj, View itemView) {
				// The item object is cast to Wenzhang and passed whole as the "wenzhang" extra.
				Wenzhang wz = (Wenzhang) obj;
				Intent intent = new Intent(mActivity, WzdetailsActivity.class);
				intent.putExtra("wenzhang", wz);
				intent.putExtra("action", 1);
				startActivity(intent);
			}
		});		
		// The first page is requested once the view that shows it exists.
		requestStrategy();
		return mLoadMoreView;
	}

	@Override
	public void requestList(Object args) {
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public void autoLoadData() {
		mLoadMoreView.showLoadingState();
		requestStrategy();
	}

	
	/**
	 * The page number advances when a request is sent and steps back if it fails. Each page asks
	 * for 10 articles filtered by game and category.
	 */
	private void requestStrategy() {
		String url = "http://data.example/YouXi.ashx";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getarticlesforzhanqun"));
		// Post-increment: the request sends the current page and moves the counter on by one.
		params.add(new BasicNameValuePair("page", mCurrentPage++ + ""));
		params.add(new BasicNameValuePair("size", "10"));
		params.add(new BasicNameValuePair("gameid", mGameID + ""));
		params.add(new BasicNameValuePair("categoryID", mCategoryID + ""));
		new RequestTask(url, params, ArticleList.class, 0, new RequestListener() {

			@Override
			public void onSuccess(Object result) {
				// Reset first, so an empty or null page ends paging.
				hasNextPage = false;
				mLoadMoreView.removeLoadMoreView();
				ArticleList al = (ArticleList) result;
				int total = al.getTotalCount();
				List <Wenzhang> list = al.getList();
				if (null != list && !list.isEmpty()) {
					mArtcileList.addAll(list);
					mStrategyAdapter.notifyDataSetChanged();
					// Only the first non-empty page binds the adapter; later pages rebuild the
					// child views.
					if (mLoadMoreView.getAdapter() == null) {
						mLoadMoreView.setAdapter(mStrategyAdapter);
					} else {
						mLoadMoreView.buildChildView();
					}
					// For example, with a total of 23, pages of 10 and 10 give 20 < 23, so paging
					// continues; the third page brings 23 and stops it.
					hasNextPage = mArtcileList.size() < total;
				} else {
					// category 1: reviews, category 3: guides
					if (mCategoryID == 1) {
						mLoadMoreView.setNullTextView("\u6682\u65e0\u6d4b\u8bc4\u6570\u636e\u54e6");
					} else if(mCategoryID == 3) {
						mLoadMoreView.setNullTextView("\u6682\u65e0\u653b\u7565\u6570\u636e\u54e6");
					}
				}
				mLoadMoreView.onLoadComplete(hasNextPage);
			}

			@Override
			public void onFailure(String errorMsg) {
				// The page steps back so a retry asks for the same page, and the load-more state
				// keeps its last known value.
				mCurrentPage--;
				mActivity.showToast(errorMsg);
				mLoadMoreView.onLoadComplete(hasNextPage);
			}
		});
	}

}
