/*
 * Shows the current user's points total and a paged list of point log entries. onCreate reads the
 * stored login, then setupView links the list's load-more event to requestJiFenLog. initData shows
 * the total, attaches an adapter over the shared mJiFen list and requests the first page. Each
 * request asks for 15 entries at mCurrentPage and advances the counter; a failed request steps it
 * back. A "no data" view is built once, the first time the list turns out empty.
 */
package com.zenteno.youxihezi.activities.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.JiFenLog;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.json.JiFenLogList;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 积分记录
 *
 */
public class IntegralRecordActivity extends BaseActivity {
	
	private LoginInfo mLogin;
	private TextView mIntegralTextView;
	
	private PullAndLoadListView mListView;
	/**
	 * A 1-based page counter that always holds the number of the next page to request.
	 */
	private int mCurrentPage = 1;
	private RecordAdapter mAdapter;
	private List<JiFenLog> mJiFen = new ArrayList<JiFenLog>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_record);
		
		// The later steps call methods on mLogin without a null check, so this screen needs a
		// stored login.
		mLogin = DataUtils.getLoginUser(mActivity);
		setupView();
		initData();
	}
	
	private void setupView(){
		((TextView)findViewById(R.id.common_title)).setText("积分记录");
		mIntegralTextView = (TextView)findViewById(R.id.ranking_my);
		mIntegralTextView.setVisibility(View.VISIBLE);
		mListView = (PullAndLoadListView)findViewById(R.id.common_list);
		mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestJiFenLog();
			}
		});
	}
	
	private void initData(){
		setMyIntegralText(mLogin.getJiFen()+"");
		mAdapter = new RecordAdapter(this, mJiFen);
		mListView.setAdapter(mAdapter);
		requestJiFenLog();
	}
	
	public void setMyIntegralText(String integral) {
		String textStr = getString(R.string.integral_my, integral);
		// The red span starts just after the full-width colon and runs to the end of the text. For
		// example, a colon at index 4 gives start 5 and colors only the number. If there is no
		// colon, indexOf returns -1, start becomes 0, and the whole text is colored.
		int start = textStr.indexOf("：") + 1;
		int end = textStr.length();
		int color = getResources().getColor(R.color.red);
		mIntegralTextView.setText(Globals.createSpannableText(textStr, start, end, color));
	}
	
	/**
	 * 请求我的积分记录
	 */
	private void requestJiFenLog(){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getjifenlogs"));
		params.add(new BasicNameValuePair("userid", mLogin.getUserid()));
		// Post-increment sends the current value and then advances it. The first call sends "1",
		// and the next load-more sends "2".
		params.add(new BasicNameValuePair("page", mCurrentPage++ + ""));
		params.add(new BasicNameValuePair("size", "15"));
		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, JiFenLogList.class, 1,  new RequestListener() {
			
			@Override
			public void onSuccess(Object result) {
				JiFenLogList jl = (JiFenLogList)result;
				if(jl != null){
					// Each page is appended to mJiFen, the same list the adapter holds, so entries
					// build up across loads.
					mJiFen.addAll(jl.getList());
					mAdapter.notifyDataSetChanged();
				}
				boolean hasNextPage = false;
				// The flag is true only when the number of loaded entries equals the server's
				// total count. For example, 15 loaded of 15 gives true, and 15 of 40 gives false.
				if(jl != null && mJiFen.size() == jl.getTotalCount()){
					hasNextPage = true;
				}else{
					hasNextPage = false;
				}
				mListView.onLoadMoreComplete(hasNextPage);
				// The getEmptyView check means the placeholder is created and added to the list's
				// parent only once. It starts hidden and is handed to the list as its empty view.
				if(mJiFen.isEmpty() && mListView.getEmptyView() == null){
					TextView view = new TextView(mActivity);
					LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(lp);
					view.setText("暂无数据！");
					view.setPadding(0, 20, 0, 0);
					view.setGravity(Gravity.CENTER_HORIZONTAL);
					view.setVisibility(View.GONE);
					((ViewGroup)mListView.getParent()).addView(view);
					mListView.setEmptyView(view);
				}
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// Stepping the counter back means the next load-more asks for the same page again.
				mCurrentPage--;
				mListView.onLoadMoreComplete(false);
				showToast(errorMsg);
			}
		});
	}
	
	
	
}
