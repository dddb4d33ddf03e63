/*
 * Binds a list of LightGame entries to rows of the adapter_light_game layout, keeping each row's
 * views in a holder stored in its tag so recycled rows skip view lookups. Each row shows the icon,
 * loaded through the activity's loadImage, the name, the category text followed by the rating
 * percentage, and the play count. The play button starts LightGameDetailActivity with the game's
 * URL, ID and title as extras.
 */
package com.zenteno.youxihezi.activities.lightgame;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.LightGame;

import java.util.List;

public class LightGameAdapter extends BaseAdapter {
	
	private List<LightGame> mList;
	
	private LayoutInflater mInflater;
	
	private int mWidth;
	
	private int mHeight;
	
	private LightGameActivity mContext;

	/**
	 * width and height go unchanged to every icon load, so all icons are requested at one size.
	 */
	public LightGameAdapter(LightGameActivity context, List<LightGame> list, int width, int height) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mWidth = width;
		mHeight = height;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LightGameHolder holder = null;
		// Only a row the list has not recycled is inflated and looked up; a recycled row brings
		// its holder back through the tag.
		if (convertView == null) {
			holder = new LightGameHolder();
			
			convertView = mInflater.inflate(R.layout.adapter_light_game, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.light_game_logo);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.light_game_title);
			holder.mTypeTextView = (TextView) convertView.findViewById(R.id.light_game_type);
			holder.mPlaysTextView = (TextView) convertView.findViewById(R.id.light_game_plays);
			holder.mPlayButton = (TextView) convertView.findViewById(R.id.btn_light_game);
			
			convertView.setTag(holder);
		} else {
			holder = (LightGameHolder) convertView.getTag();
		}
		final LightGame g = mList.get(position);
		mContext.loadImage(g.getIconUrl(), holder.mImageView, mWidth, mHeight, null);
		holder.mNameTextView.setText(g.getName());
		String textStr=mContext.getGameCategoryText(g.getCategoryID())+"  好评"+g.getIsBest()+"%";
		holder.mTypeTextView.setText(textStr);
		holder.mPlaysTextView.setText(g.getIsHot() + "人玩过");
		// The listener is replaced on every bind, so a recycled row launches the game it now
		// shows, captured as g.
		holder.mPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,LightGameDetailActivity.class);
				intent.putExtra(LightGameDetailActivity.GAME_URL, g.getGameUrl());
				intent.putExtra(LightGameDetailActivity.GAME_ID, g.getID());
				intent.putExtra(LightGameDetailActivity.GAME_TITLE, g.getName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class LightGameHolder{
		private ImageView mImageView;
		private TextView mNameTextView;
		private TextView mTypeTextView;
		private TextView mPlaysTextView;
		private TextView mPlayButton;
	}
	
}
