/*
 * Binds a list of game records to list rows and reuses each row through a holder kept in the row's
 * tag. getView fills in the icon through the activity's loadImg, the title from getName and the
 * second line from getEditorSay.
 */
package com.zenteno.youxihezi.activities.lightgame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.lightgame.model.game;

import java.util.List;

public class gameAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, not copied, so changes made to it appear on the next getCount
	 * or getView.
	 */
	private List<game> mList;
	private BaseActivity mActivity;

	public gameAdapter(BaseActivity activity, List<game> list) {
		mList = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public game getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameHolder holder = null;
		// A recycled row already carries its GameHolder in its tag, so the four lookups by id run
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new GameHolder();
			convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_game, null);
			holder.mSmallPICImageView = (ImageView) convertView.findViewById(R.id.small_PIC);
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title);
			holder.mContextTextView = (TextView) convertView.findViewById(R.id.context);
			holder.mPlayTextView = (TextView) convertView.findViewById(R.id.play);
			convertView.setTag(holder);
		} else {
			holder = (GameHolder) convertView.getTag();
		}
		final game g = getItem(position);
		mActivity.loadImg(g.getIconUrl(),holder.mSmallPICImageView);
		holder.mTitleTextView.setText(g.getName());
		holder.mContextTextView.setText(g.getEditorSay());
		// Each bind sets a new listener in place of the old one, so a recycled row's button is
		// tied to the game at the current position.
		holder.mPlayTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.getDevGameCodeName();
			}
		});
		return convertView;
	}

	class GameHolder {
		ImageView mSmallPICImageView;
		TextView mTitleTextView, mContextTextView, mPlayTextView;
	}

}
