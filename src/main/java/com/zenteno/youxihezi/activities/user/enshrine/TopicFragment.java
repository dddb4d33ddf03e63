/*
 * Shows a user's saved forum topics in a PullAndLoadListView, backed by an inner adapter over
 * mEnshrineList. EnshrineActivity fetches pages. requestList appends each page and tells the list
 * whether more remain, and the list's load-more callback bumps mCurrentPage and asks for the next
 * page. Each row can cancel its own entry or open the topic's reply list. Cancel-all sends every
 * loaded ID in one request, then clears the list and reloads from page one. The adapter reads
 * mEnshrineList directly, so each change to it is followed by notifyDataSetChanged.
 */
package com.zenteno.youxihezi.activities.user.enshrine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.bbs.ReplyListActivity;
import com.zenteno.youxihezi.activities.user.ExitDialog;
import com.zenteno.youxihezi.databses.EnshrineManager;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.Plate;
import com.zenteno.youxihezi.model.Topic;
import com.zenteno.youxihezi.model.json.Enshrine;
import com.zenteno.youxihezi.model.json.EnshrineList;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.PullAndLoadListView;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends EnshrineFragment {

	private String mType;
	private EnshrineActivity mActivity;
	private EnshrineTopicAdapter mAdapter;
	private PullAndLoadListView mListView;
	private List<Enshrine> mEnshrineList;
	private int mCurrentPage = 1;
	private LinearLayout mTopicLinearLayout;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		mActivity = (EnshrineActivity) activity;
		mEnshrineList = new ArrayList<Enshrine>();
		mType = getArguments().getString("param_type");
		// Created before onCreateView, so the list view can take the adapter as soon as the view
		// exists.
		mAdapter = new EnshrineTopicAdapter();
	}

	class EnshrineTopicAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mEnshrineList.size();
		}

		@Override
		public Object getItem(int position) {

			return mEnshrineList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on each call, and its listeners capture the entry at this
			// position.
			View view = mActivity.getLayoutInflater().inflate(R.layout.enshrine_item, null);
			TextView title = (TextView) view.findViewById(R.id.enshrine_title);
			TextView date = (TextView) view.findViewById(R.id.enshrine_date);
			final Enshrine en = mEnshrineList.get(position);
			title.setText(en.getTopic().getTitle());
			date.setText(mActivity.getString(R.string.enshrine_date, FileUtil.formateStandardDateTime(en.getCreateDate())));
			view.findViewById(R.id.enshrine_cancle).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LoginInfo info = DataUtils.getLoginUser(mActivity);
					// Cancels only this entry, by its ID. On success the entry is removed by
					// identity and the list is redrawn; a failure leaves the row as it was.
					ActivityUtils.cancelEnshrine(mActivity, "" + en.getID(), info.getUserid(), info.getId(), new RequestListener() {

						@Override
						public void onSuccess(Object result) {

							mEnshrineList.remove(en);
							notifyDataSetChanged();
						}

						@Override
						public void onFailure(String errorMsg) {

						}
					});
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Topic t = en.getTopic();
					EnshrineManager db = new EnshrineManager(mActivity);
					// Looks up the topic's plate by game ID in the local store. The title falls
					// back to a fixed label when no plate is found.
					Plate p=db.getPlate(t.getGameID()+"");
					Intent intent = new Intent(mActivity, ReplyListActivity.class);
					intent.putExtra("TOPIC", t.getID());
					intent.putExtra("TOPIC_title", p==null?"公共区":p.getName());
					mActivity.startActivityForResult(intent,12);
				}
			});
			return view;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_list, null);
		mTopicLinearLayout = (LinearLayout) view.findViewById(R.id.topic_ll);
		mListView = (PullAndLoadListView) view.findViewById(R.id.fragment_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				// The page is bumped before the request, so onLoadFailed can roll it back if the
				// load fails.
				mCurrentPage++;
				mActivity.requestEnshrine(TopicFragment.this, EnshrineList.class, mType, mCurrentPage);
			}
		});
		view.findViewById(R.id.cancel_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new ExitDialog(mActivity).setTiltleTextView("是否取消全部？").setOnOKListener(new ExitDialog.OnOKListener() {
					
					@Override
					public void onOK() {
						
						mActivity.showToast("取消中...");
						LoginInfo info = DataUtils.getLoginUser(mActivity);
						String idStr = getDeleteEnshrine();
						if (!TextUtils.isEmpty(idStr)) {
							// Drops the trailing comma from getDeleteEnshrine, so "5,9," becomes
							// "5,9".
							idStr=idStr.substring(0, idStr.lastIndexOf(","));
							ActivityUtils.cancelEnshrine(mActivity, idStr, info.getUserid(), info.getId(), new RequestListener() {
								
								@Override
								public void onSuccess(Object result) {
									
									// Clearing before the reload keeps page one from being
									// appended to the cancelled entries.
									clear();
									mActivity.goneView(mTopicLinearLayout);
									mCurrentPage = 1;
									mActivity.requestEnshrine(TopicFragment.this, EnshrineList.class, mType, mCurrentPage);
								}
								
								@Override
								public void onFailure(String errorMsg) {
									mActivity.showToast(errorMsg);
								}
							});
						}
						
					}
				}).show();
			}
		});
		return view;
	}
	
	
	/**
	 * Joins all loaded entry IDs, each followed by a comma. An empty list gives an empty string,
	 * which cancel-all skips.
	 */
	public String getDeleteEnshrine() {
		
		String idStr="";
		for (int i = 0; i < mEnshrineList.size(); i++) {
			idStr+=mEnshrineList.get(i).getID()+",";
		}
		return idStr;
	}
	
	public void clear(){
		mEnshrineList.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the first entry with this target ID and redraws the list. If nothing matches,
	 * nothing changes.
	 */
	public void removeItem(int toID) {
		
		int size = mEnshrineList.size();
		for (int i = 0; i < size; i++) {
			Enshrine e = mEnshrineList.get(i);
			if (e.getToID() == toID) {
				mEnshrineList.remove(i);
				mAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
	

	@Override
	public void onLoadFailed() {
		// A failed later page undoes the increment from onLoadMore and ends the loading state,
		// still allowing more pages. A failed first page changes nothing.
		if (mCurrentPage > 1) {
			mCurrentPage--;
			mListView.onLoadMoreComplete(false);
		}
	}

	@Override
	public void requestList(Object result) {

		isLoad = true;
		EnshrineList el = (EnshrineList) result;
		mEnshrineList.addAll(el.getList());
		mAdapter.notifyDataSetChanged();
		// Passes whether the loaded count equals the total: for example, true at 20 of 20 and
		// false at 10 of 20.
		mListView.onLoadMoreComplete(mEnshrineList.size() == el.getTotalCount());
		// When no entries are loaded, an empty-state text is added beside the list and registered
		// with setEmptyView. setEmptyView then shows it while the adapter is empty; it starts
		// hidden.
		if (mEnshrineList.isEmpty()) {
			TextView emptyView = new TextView(mActivity);
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			emptyView.setText("暂无数据！");
			emptyView.setPadding(0, 20, 0, 0);
			emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
			emptyView.setVisibility(View.GONE);
			((ViewGroup) mListView.getParent()).addView(emptyView);
			mListView.setEmptyView(emptyView);
			mActivity.goneView(mTopicLinearLayout);
		}else {
			mActivity.showView(mTopicLinearLayout);
		}
	}
	/**
	 * Set when the first page is received, and reported by isLoad().
	 */
	private boolean isLoad = false;

	@Override
	public boolean isLoad() {

		return isLoad;
	}

	@Override
	public String getType() {

		return mType;
	}

	@Override
	public int getPage() {

		return mCurrentPage;
	}
}
