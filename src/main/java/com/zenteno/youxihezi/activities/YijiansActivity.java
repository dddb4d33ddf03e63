/*
 * Shows a paged list of feedback entries fetched from a remote endpoint, loading the next page of
 * 20 when the list is scrolled to the bottom while idle. Each fetch runs on a GetThread that
 * reports back through mHandler, which appends results, updates the adapter and decides whether
 * more pages remain. mPage and isLoading are shared between the scroll listener and the handler:
 * isLoading blocks overlapping requests and, once set for good, stops paging. New feedback written
 * in FankuiActivity is prepended on return, and tapping an entry opens it in YiJianActivity.
 */
package com.zenteno.youxihezi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Yijian;
import com.zenteno.youxihezi.net.GetThread;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YijiansActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView lv_comments;
	private View autoLoadView;
	private int mPage = 1;
	private boolean isLoading;
	private List<Yijian> yijians;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijians);
		findViews();
		
		yijians = new ArrayList<Yijian>();
		
		// A cache colour hint of 0 makes the list background transparent while scrolling.
		lv_comments.setCacheColorHint(0);
		// The footer is added before setAdapter so it shows the loading indicator under the
		// entries until the handler removes it.
		lv_comments.addFooterView(autoLoadView);
		lv_comments.setAdapter(commentsAdapter);
		lv_comments.setOnItemClickListener(this);
		lv_comments.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the footer, so this is true when the footer row, or the
					// last entry once the footer is gone, is visible.
					if(view.getLastVisiblePosition()==view.getCount()-1){//到了最底部的list item的时候，加载数据
						if(!isLoading){
							// The page is advanced before the request; the failure branch of
							// mHandler steps it back so the same page is retried on the next
							// scroll.
							mPage++;
							getYijianList();
							isLoading = true;
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滚动

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸滚动

					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	private void findViews() {
		((TextView)findViewById(R.id.common_title)).setText("意见反馈");
		findViewById(R.id.send_reply).setVisibility(View.VISIBLE);
		findViewById(R.id.send_reply).setOnClickListener(this);
		autoLoadView = inflatView(R.layout.autoload_progress);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		// The first page is requested with isLoading still false, so a failure here keeps mPage
		// unchanged.
		getYijianList();
	}
	
	@SuppressWarnings("unchecked")
	private void getYijianList() {
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("index", mPage);
		paramsMap.put("size", 20);
		// Builds the request from mPage (index) and a fixed page size of 20; for example, page 3
		// asks for entries 41 to 60.
		String aUrl = getUrlWithParam("http://www.feedback.example/api/FeedBackList_GameBox?", paramsMap);
		GetThread getYijiansThread = new GetThread(mActivity, 113, aUrl, mHandler);
		getYijiansThread.start();
	}
	
	private Handler mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 3 to 6 show a toast and, only if a next-page load was pending, roll mPage back
			// and allow another attempt.
			case 3:
			case 4:
			case 5:
			case 6:
				showToast(R.string.hqsjsb);
				if(isLoading){
					mPage--;
					isLoading = false;
				}
				break;
			// Code 7 is ignored, leaving isLoading as it was.
			case 7:
				break;
			default:
				isLoading = false;
				yijians.addAll((List<Yijian>)msg.obj);
				commentsAdapter.notifyDataSetChanged();
				if(yijians.size()>0){
					// msg.arg1 is compared with the accumulated count; for example, with arg1 =
					// 45, pages of 20 give 20, 40, then 45, and on that third page the footer is
					// removed and isLoading stays true so no further page is requested.
					if(yijians.size()>=msg.arg1){
						isLoading = true;
						lv_comments.removeFooterView(autoLoadView);
					}
				}else{
					// An empty result also ends paging, so an empty list never keeps requesting
					// pages.
					isLoading = true;
					lv_comments.removeFooterView(autoLoadView);
				}
				break;
			}
		};
	};
	
	
	BaseAdapter commentsAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// Recycled rows reuse their ViewHolder from the tag, avoiding repeated findViewById
			// calls.
			if(convertView==null){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.yijians_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_time_user = (TextView) convertView.findViewById(R.id.tv_time_user);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Yijian yijian = yijians.get(position);
			viewHolder.tv_time_user.setText(yijian.getName());
			viewHolder.tv_content.setText(FileUtil.getDate(yijian.getCreateDate_Json()));
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return yijians.get(position);
		}
		
		@Override
		public int getCount() {
			return yijians.size();
		}
	};
	
	static class ViewHolder{
		TextView tv_time_user;
		TextView tv_content;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data==null) return;
		// Request code 0 comes from the send_reply button; result code 1 with a "yijian" extra
		// puts the new entry at the top without reloading.
		if(requestCode==0&&resultCode==1){
			yijians.add(0, (Yijian) data.getSerializableExtra("yijian"));
			commentsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_share_back:
			finish();
			break;
		case R.id.send_reply:
			startActivityForResult(new Intent(mActivity,FankuiActivity.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = parent.getCount();
		int clickCount = yijians.size()+1;
		// While the footer is still attached the list has one row more than yijians, and a tap on
		// that last footer row is ignored; otherwise every position maps straight into yijians.
		if(clickCount==count){
			if(position==clickCount-1) return;
			startActivity(new Intent(mActivity, YiJianActivity.class).putExtra("fankui", yijians.get(position)));
		}else{
			startActivity(new Intent(mActivity, YiJianActivity.class).putExtra("fankui", yijians.get(position)));
		}
		
	}
	
	
	
	/** 
	    * 相应触屏事件 
	   */  
	  @Override  
	  public boolean dispatchTouchEvent(MotionEvent event) {  
	   switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float x_up = event.getX();
			// x is recorded on ACTION_DOWN; a rightward swipe longer than finish_x, both fields of
			// the base activity, closes the screen with a slide animation.
			if (x_up - x > finish_x) {
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
	   // The event is always passed on, so the list still scrolls and receives clicks during the
	   // swipe check.
	   return super.dispatchTouchEvent(event);  
	  }


}
