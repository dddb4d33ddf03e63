/*
 * Shows the paged list of points tasks and the user's points. initData creates an empty list
 * shared with TaskAdapter, attaches the adapter and requests the first page. Each load-more
 * request fetches the next page of 10, appends it and notifies the adapter. mCurrentPage holds the
 * next page to ask for, advancing when a request is built and stepping back when it fails.
 */
package com.zenteno.youxihezi.activities.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.MakeJiFen;
import com.zenteno.youxihezi.model.json.MakeJiFenList;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TaskListActivity extends BaseActivity {
	/**
	 * Extra keys matching the "integral_id" and "jifen" names the task screens use.
	 */
	public static final String PARAMS_ID = "integral_id";
	public static final String PARAMS_JIFEN = "jifen";
	/**
	 * Request code 15, used by TaskAdapter when opening a task's detail.
	 */
	public static final int REQUEST_CODE_INFO = 0x0f;
	
	private TextView mIntegralTextView;
	private PullAndLoadListView mListView;
	private TaskAdapter mAdapter;
	private List<MakeJiFen> mList;

	/**
	 * Next page number to request, starting at 1.
	 */
	private int mCurrentPage = 1;
	private LoginInfo mInfo;
	private int px100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		// Read once here, before initData uses it for the points label.
		mInfo = DataUtils.getLoginUser(mActivity);
		setupView();
		initData();
	}

	private void setupView() {
		((TextView) findViewById(R.id.common_title)).setText("任务中心");
		mIntegralTextView = (TextView) findViewById(R.id.ranking_my);
		mIntegralTextView.setVisibility(View.VISIBLE);
		
		mListView = (PullAndLoadListView) findViewById(R.id.common_list);
		mListView
				.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						requestIntegralList();
					}
				});
	}

	private void initData() {
		// Row image size: 70dp in pixels.
		px100 = Constant.dip2px(mActivity, 70.0F);

		if (mInfo == null) {
			goneView(mIntegralTextView);
		} else {
			setMyIntegralText(mIntegralTextView, "" + mInfo.getJiFen());
		}
		// The adapter is attached before the first request so onSuccess can append to mList and
		// notify it.
		mList = new ArrayList<MakeJiFen>();
		mAdapter = new TaskAdapter(this, mList,px100,px100);
		mListView.setAdapter(mAdapter);
		requestIntegralList();
	}

	/**
	 * 请求积分任务列表
	 */
	private void requestIntegralList() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getmakejifens"));
		// Post-increment sends the current page and then moves on, e.g. 1 is sent and 2 is stored.
		params.add(new BasicNameValuePair("page", "" + (mCurrentPage++)));
		params.add(new BasicNameValuePair("size", "10"));
		new RequestTask("http://data.gamebox.example/YouXi.ashx", params,
				MakeJiFenList.class, 1,
				new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						MakeJiFenList list = (MakeJiFenList) result;
						// With a total of 23 and pages of 10, the third response brings the list
						// to 23 and ends loading; an empty page ends it too.
						mList.addAll(list.getList());
						mAdapter.notifyDataSetChanged();
						// Loading stops once the accumulated items reach the server's total count.
						mListView
								.onLoadMoreComplete(mList.size() >= list
										.getTotalCount() || list.getList().isEmpty());
					}

					@Override
					public void onFailure(String errorMsg) {
						showToast(errorMsg);
						// Stepping back makes the next load-more retry the failed page.
						mCurrentPage--;
						mListView.onLoadMoreComplete(false);
					}
				});
	}
	
	@Override
	public LoginInfo getLoginInfo() {
		return mInfo;
	}
}
