/*
 * Shows a paged list of the topics posted by the user whose id arrives in the
 * UserCenterActivity.PARAMS_USER_ID extra. The first page is requested in onCreate and each later
 * page when the list asks to load more. Each successful reply advances the page, appends to
 * mTopicList, which the adapter shares, and tells the list whether everything has been loaded.
 * Tapping a topic opens its reply list, titled with the board name found locally through
 * EnshrineManager or with a fallback title.
 */
package com.zenteno.youxihezi.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.bbs.ReplyListActivity;
import com.zenteno.youxihezi.activities.bbs.TopicAdapter;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.Plate;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.json.TopicList;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserCommentActivity extends BaseActivity {

	private PullAndLoadListView mListView;
	/**
	 * One-based page number, advanced only after a successful reply, so a failed page is requested
	 * again.
	 */
	private int mCurrentPage = 1;
	private List<Topic> mTopicList;
	private TopicAdapter mTopicAdapter;
	/**
	 * When true, the shown topics are dropped before a new page is appended.
	 */
	private boolean isClear = false;
	private String mUserID;
	private int px25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_topic);

		mUserID = getIntent().getStringExtra(UserCenterActivity.PARAMS_USER_ID);

		mTopicList = new ArrayList<Topic>();

		px25 = Constant.dip2px(mActivity, 25);

		// The adapter is given the same list instance, so appending to mTopicList and notifying is
		// enough to refresh it.
		mTopicAdapter = new TopicAdapter(mActivity, mTopicList, px25, px25, 3);

		setupView();

		requestComment();
	}

	private void setupView() {
		((TextView) findViewById(R.id.common_title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.common_title)).setText("我的帖子");

		mListView = (PullAndLoadListView) findViewById(R.id.user_list);

		mListView.setAdapter(mTopicAdapter);
		mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestComment();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Topic t = (Topic) parent.getAdapter().getItem(position);

				// The board is looked up by the topic's GameID as a string; when none is found the
				// fallback title is used.
				Plate p = new EnshrineManager(mActivity).getPlate(t.getGameID() + "");

				Intent intent = new Intent(mActivity, ReplyListActivity.class);
				intent.putExtra("TOPIC_title", p == null ? "公共区" : p.getName());
				intent.putExtra("TOPIC", t.getID());
				startActivity(intent);
			}
		});
	}

	private void requestComment() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "gettopicbyuserid"));
		params.add(new BasicNameValuePair("UserID", mUserID));
		params.add(new BasicNameValuePair("page", mCurrentPage + ""));
		// Pages hold up to 15 topics.
		params.add(new BasicNameValuePair("size", "15"));

		new RequestTask("http://data.example/YouXi.ashx", params, TopicList.class, 1, new RequestListener() {

			@Override
			public void onSuccess(Object result) {

				mCurrentPage++;

				if (isClear)
					mTopicList.clear();

				TopicList tl = (TopicList) result;

				if (tl.getList() != null && !tl.getList().isEmpty()) {
					mTopicList.addAll(tl.getList());
					mTopicAdapter.notifyDataSetChanged();
				}

				// Loading counts as finished once the list size equals the server total: with 32
				// topics the sizes are 15, 30 and 32, so it ends on the third page.
				mListView.onLoadMoreComplete(mTopicList.size() == tl.getTotalCount().intValue());

				// The empty view is built only when no topics at all have been loaded.
				if (!mTopicList.isEmpty())
					return;

				TextView emptyView = new TextView(mActivity);
				emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				emptyView.setText("暂无数据！");
				emptyView.setPadding(0, 20, 0, 0);
				emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
				// Starts hidden; setEmptyView then shows it in place of the list while the adapter
				// is empty.
				emptyView.setVisibility(View.GONE);

				((ViewGroup) mListView.getParent()).addView(emptyView);

				mListView.setEmptyView(emptyView);
			}

			@Override
			public void onFailure(String errorMsg) {
				showToast(errorMsg);
				// Passing false leaves load-more enabled so the user can retry.
				mListView.onLoadMoreComplete(false);
			}
		});
	}
}
