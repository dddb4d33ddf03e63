/*
 * Shows a user's saved games as rows in a MyPaihangView inside a scroll view, one page at a time.
 * EnshrineActivity fetches each page and hands it to requestList, which appends it to
 * mEnshrineList and adds the matching rows. ScrollTouchListener and ScrollTouchHandler read
 * mCurrentPage and isPhLoading to request the next page. Cancel-all sends every loaded ID in one
 * request, then clears the rows and the list and reloads from page one. The list and the rows must
 * stay in the same order, because removeItem removes both at one index.
 */
package com.zenteno.youxihezi.activities.user.enshrine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.activities.user.ExitDialog;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.json.Enshrine;
import com.zenteno.youxihezi.model.json.EnshrineList;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.views.MyPaihangView;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends EnshrineFragment {
	
	
	EnshrineActivity mActivity;
	String mType;
	MyPaihangView mPaiHangView;
	private List<Enshrine> mEnshrineList;
	private int mWidth;
	private int mHeight;
	private LinearLayout mPhLinearLayout;
	private ScrollView mScrollView;
	/**
	 * True while a next-page request is pending, or once every row is loaded; either way the
	 * scroll handler will not ask again.
	 */
	boolean isPhLoading = false;
	int mCurrentPage = 1;
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		mActivity = (EnshrineActivity) activity;
		mWidth = Constant.dip2px(mActivity, 50);
		mHeight = Constant.dip2px(mActivity, 50);
		mType = getArguments().getString("param_type");
		mEnshrineList = new ArrayList<Enshrine>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.paihang_layout, null);
		mPaiHangView = (MyPaihangView) view.findViewById(R.id.enshrine_game_ph);
		mScrollView = (ScrollView) view.findViewById(R.id.scroll_enshrine);
		mPhLinearLayout = (LinearLayout) view.findViewById(R.id.ph_ll);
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
							// Strips the trailing comma left by getDeleteEnshrine, so IDs 3 and 7
							// are sent as "3,7".
							idStr = idStr.substring(0, idStr.lastIndexOf(","));
							ActivityUtils.cancelEnshrine(mActivity, idStr, info.getUserid(), info.getId(), new RequestListener() {
								
								@Override
								public void onSuccess(Object result) {
									
									// Clearing before the reload keeps page one from being
									// appended to the cancelled entries.
									removeAllView();
									mActivity.goneView(mPhLinearLayout);
									mCurrentPage = 1;
									mActivity.requestEnshrine(GameFragment.this, EnshrineList.class, mType, mCurrentPage);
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
		mScrollView.setOnTouchListener(new ScrollTouchListener(this));
		
		mPaiHangView.setOnItemClick(new MyPaihangView.OnEnshrineItemClickLinstener() {
			
			@Override
			public void setOnItemClick(Enshrine en, Game game) {
				
				Intent intent = new Intent(mActivity, GameDetailActivity.class);
				intent.putExtra("game_id", game.getID());
				intent.putExtra("which", EnshrineActivity.REQUEST_CODE_GAME);
				startActivityForResult(intent, EnshrineActivity.REQUEST_CODE_GAME);
				
			}
		});
		// Shows a first page that requestList received before this view existed.
		if (mPendingResult != null) {
			requestList(mPendingResult);
			mPendingResult = null;
		}
		return view;
	}
	
	/**
	 * Joins every loaded entry ID, each followed by a comma. An empty list gives an empty string,
	 * which cancel-all skips.
	 */
	public String getDeleteEnshrine() {
		
		String idStr="";
		for (int i = 0; i < mEnshrineList.size(); i++) {
			idStr+=mEnshrineList.get(i).getID()+",";
		}
		return idStr;
	}
	public void  removeAllView(){
		mPaiHangView.removeAllViews();
		mEnshrineList.clear();
		
	}
	
	/**
	 * Drops the entries whose rows were cancelled with their own button (MyPaihangView marks them
	 * deleted), so the list matches the rows.
	 */
	private void removeDeleted() {
		// Walks backwards so that a removal does not shift entries still to be checked.
		for (int i = mEnshrineList.size() - 1; i >= 0; i--) {
			if (mEnshrineList.get(i).isDelete()) {
				mEnshrineList.remove(i);
			}
		}
	}

	/**
	 * Removes the first entry with this target ID, together with the row at the same index.
	 * Deleted entries are dropped first so the indexes line up. If nothing matches, nothing
	 * changes.
	 */
	public void removeItem(int gameID) {
		removeDeleted();
		int size = mEnshrineList.size();
		for (int i = 0; i < size; i++) {
			Enshrine e = mEnshrineList.get(i);
			if (e.getToID() == gameID) {
				mEnshrineList.remove(i);
				mPaiHangView.removeViewAt(i);
				return;
			}
		}
	}
	
	/** The first page when it arrives before the view exists; shown in onCreateView. */
	private Object mPendingResult;

	@Override
	public void onLoadFailed() {
		// Undoes the page bump made before the request and clears isPhLoading, so the next scroll
		// stop retries. A failed first page changes nothing.
		if (mCurrentPage > 1) {
			mCurrentPage--;
			isPhLoading = false;
		}
	}

	@Override
	public void requestList(Object args) {

		if (mPaiHangView == null) {
			mPendingResult = args;
			return;
		}
		isLoad = true;
		mPaiHangView.removeFooterView();
		EnshrineList egl = (EnshrineList) args;
		isPhLoading = false;
		// Each page is appended to the list, and rows are added for this page only.
		mEnshrineList.addAll(egl.getList());
		mPaiHangView.showEnshrineViews(mActivity, egl.getList(), mActivity.mDownLoadEnqueue, mWidth, mHeight);
		// When the rows reach the total, for example 20 of 20, no footer is added and isPhLoading
		// stays true, so no further page is requested.
		if (mPaiHangView.getChildCount() >= egl.getTotalCount()) {
			mPaiHangView.removeFooterView();
			isPhLoading = true;
		} else {
			mPaiHangView.addFooterView();
		}
		if (mEnshrineList.isEmpty()) {
			mActivity.goneView(mPhLinearLayout);
		}else {
			mActivity.showView(mPhLinearLayout);
		}
	}

	/**
	 * Redraws the rows from the list with deleted entries dropped and no footer. If the list is
	 * empty, the rows are left as they are.
	 */
	public void removeFootView() {
		
		if (mPaiHangView!=null) {
			mPaiHangView.removeFooterView();
			removeDeleted();
			if (!mEnshrineList.isEmpty()) {
				mPaiHangView.removeAllViews();
				mPaiHangView.showEnshrineViews(mActivity, mEnshrineList, mActivity.mDownLoadEnqueue, mWidth, mHeight);
			}
		}
	}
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
