/*
 * Binds each PackageInfo in the list to a row. The row shows the package name, remaining count,
 * end date, an optional game icon and a claim button. The button's look and enabled state come
 * from the end date and the remaining count. Clicking it checks login, getJiFen against
 * getLowerJifen, level, and whether the game is installed, then calls ActivityUtils.getPackage.
 * Tapping elsewhere on the row opens PackageInfoActivity for that package ID.
 */
package com.zenteno.youxihezi.activities.pkg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.PackageInfo;
import com.zenteno.youxihezi.util.ActivityUtils;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.List;

public class PackageAdapter extends BaseAdapter {

	private List<PackageInfo> mList;
	private LayoutInflater mInflater;
	private BaseActivity mActivity;
	private Context mContext;
	/**
	 * Icon size in pixels for loadImage; if either value is zero or negative, the icon is hidden.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * When true, the divider line in each newly inflated row is hidden.
	 */
	private boolean hasLine;
	/**
	 * Re-read from DataUtils on every claim click, so it reflects a login that happened after the
	 * row was drawn.
	 */
	private LoginInfo mInfo;

	public PackageAdapter(BaseActivity context, List<PackageInfo> list,
			LayoutInflater inflater, int width, int height, boolean line) {
		mList = list;
		mInflater = inflater;
		mContext = context;
		mActivity = context;
		mWidth = width;
		mHeight = height;
		hasLine = line;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = this.mInflater.inflate(R.layout.game_detail_package_list_item,null);
			ImageView line = (ImageView) view.findViewById(R.id.adapter_line);
			if (hasLine) {
				line.setVisibility(View.GONE);
			}
			// The tag holds the row itself, so getTag on a recycled view returns that same view.
			view.setTag(view);
		} else {
			view = (View) convertView.getTag();
		}
		final PackageInfo info = mList.get(position);
		TextView title = (TextView) view.findViewById(R.id.package_title);
		TextView number = (TextView) view.findViewById(R.id.package_number);
		TextView date = (TextView) view.findViewById(R.id.package_date);
		ImageView gameIcon = (ImageView) view.findViewById(R.id.package_logo);
		Button receiveButton = (Button) view.findViewById(R.id.receive_package);

		if (mWidth > 0 && mHeight > 0) {
			gameIcon.setVisibility(View.VISIBLE);
			final Game game = info.getGame();
			if (game != null) {
				String imageUrl = game.getIconUrl();
				mActivity.loadImage(imageUrl, gameIcon, mWidth, mHeight, null);
			}
		} else {
			gameIcon.setVisibility(View.GONE);
		}
		// Units still available, e.g. count 50 and useCount 50 give 0, which selects the
		// all-claimed state.
		int surplusCount = info.getCount() - info.getUseCount();
		// Expiry is checked first, so an expired package shows as expired even when units remain.
		if(FileUtil.isDated(info.getEndDate())){
			receiveButton.setBackgroundResource(R.drawable.mask);
			receiveButton.setText("已过期");
			receiveButton.setEnabled(false);
		}else{
			
			if (surplusCount <= 0) {
				receiveButton.setBackgroundResource(R.drawable.mask);
				receiveButton.setText("已领完");
				receiveButton.setEnabled(false);
			} else {
				receiveButton.setEnabled(true);
				receiveButton.setBackgroundResource(R.drawable.bg_selector_red_button);
				// The package ID is kept on the button and parsed back with Integer.valueOf in the
				// click handler.
				receiveButton.setTag(info.getID());
				receiveButton.setText("领取礼包");
				receiveButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mInfo = DataUtils.getLoginUser(mContext);
						switch (v.getId()) {
						case R.id.receive_package:
							if(mInfo == null){
								((BaseActivity) mContext).startActivityForLogin(1);
							}else{
								// getJiFen is checked before level, so a user short on both only
								// sees the first message.
								if(mInfo.getJiFen() < info.getLowerJifen()){
									String str = "兑换该奖品要求最低积分："+info.getLowerJifen()+"，您当前的积分是："+mInfo.getJiFen()+"，还不可以兑换。";
									((BaseActivity) mContext).showToast(str);
								}else if(mInfo.getLevel()<info.getLevelID()){
									((BaseActivity) mContext).showToast("您需要"+info.getLevelID()+"等级才能领取该礼包，您当前的等级为"+mInfo.getLevel()+"，赶紧去做讨论区发帖升级吧");
								}else{
									// A null launch intent means the package has no game, or no
									// launchable package matches the game's product ID.
									Intent intent = info.getGame() == null ? null : mContext.getPackageManager().getLaunchIntentForPackage(info.getGame().getProductID());
									// Without a launchable installed game, a PkgDialog offers the
									// game's detail page instead of claiming.
									if(intent == null){
										new PkgDialog((BaseActivity) mContext, info.getGameID()).setContentText("您未安装该游戏，还不能领取礼包哦").show();
									}else{
										mActivity.showProgressDialog("请稍等...");
										int pid = Integer.valueOf(v.getTag().toString());
										ActivityUtils.getPackage(mActivity, pid,mInfo.getUserid());
									}
								}
							}
							break;

						default:
							break;
						}

					}
				});
			}
		}
		
		title.setText(info.getName());
		number.setText((info.getCount() - info.getUseCount()) + "");
		date.setText(mContext.getResources().getString(R.string.package_date,
				FileUtil.formateYMD(info.getEndDate())));
		// The row click opens the package detail with request code 11, separately from the claim
		// button's own listener.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PackageInfoActivity.class);
				intent.putExtra(PackageInfoActivity.PACKAGE_ID, info.getID());
				mActivity.startActivityForResult(intent, 11);

			}
		});
		return view;
	}

}
