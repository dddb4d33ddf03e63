/*
 * Binds a list of games to rows, each with an icon, star rating, name with an optional gift
 * marker, a size-and-category line, the editor's text and a download button. Rows are recycled
 * through a GameHolder kept in the row's tag. The click listeners are set again on each bind, so
 * they always act on the game now at that position. The button's tag, set by
 * Globals.setDownloadButtonStatus, picks between launching the installed package and starting a
 * download through DownLoadHelper. Clicking anywhere else on the row opens the game's detail page.
 */
package com.zenteno.youxihezi.activities.gamecenter;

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
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

public class GameAdapter extends BaseAdapter {

    private BaseActivity mActivity;
    /**
     * Holds 70 dp converted to pixels. It is used as both the width and the height requested when
     * loading each icon.
     */
    private int px50;
    private LayoutInflater mInflater;
    private List<Game> mGameList;

    public GameAdapter(BaseActivity activity, List<Game> list) {
        this.mActivity = activity;
        this.px50 = Constant.dip2px(mActivity, 70);
        this.mInflater = LayoutInflater.from(mActivity);
        mGameList = list;
    }

    @Override
    public int getCount() {
        return mGameList.size();
    }

    @Override
    public Game getItem(int position) {
        return mGameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameHolder holder = null;
        // The first use of a row inflates it and caches its child views in a holder. Later binds
        // reuse the holder from the tag and skip the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.game_item_layout, null);
            holder = new GameHolder();
            holder.mIconImageView = (ImageView) convertView.findViewById(R.id.item_game_icon);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.item_game_name);
            holder.mStarImageView = (ImageView) convertView.findViewById(R.id.item_game_star);
            holder.mInfoTextView = (TextView) convertView.findViewById(R.id.item_game_info);
            holder.mDescTextView = (TextView) convertView.findViewById(R.id.item_game_desc);
            holder.mDownloadButton = (Button) convertView.findViewById(R.id.item_game_download);
            convertView.setTag(holder);
        } else {
            holder = (GameHolder) convertView.getTag();
        }
        
		final Game game = mGameList.get(position);
        
		String imageUrl = game.getIconUrl();
		holder.mIconImageView.setTag(imageUrl);
		// 读取图片
		mActivity.loadImage(imageUrl, holder.mIconImageView, px50, px50, null);
		//星星
		int star = game.getStar();
		// The star drawable is looked up by name, so a rating of 4 resolves to the resource named
		// "s4".
		holder.mStarImageView.setImageResource(Globals.createDrawableByIdentifier(mActivity, "s" + star));
		//游戏名称
		holder.mNameTextView.setText(game.getName());
		// The gift marker goes at the right of the name while the gift date is not past. The else
		// branch clears it, because a recycled row may still carry the marker from an earlier
		// game.
		if(!FileUtil.isDated(game.getLiBaoDate())){
			holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.game_detail_package_tip, 0); 
		}else{
			holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); 
		}
		
		//信息
		String textStr = game.getFileSize() + "  |  " + mActivity.getGameCategoryText(game.getCategoryID());
		// The highlighted span runs from two characters after the last bar to the end. For "12M  |
		// RPG" the bar is at 5, so the span starts at 7, the second space before "RPG". A bar
		// inside the category text would move the start.
		int start = textStr.lastIndexOf("|") + 2;
		int color = mActivity.getResources().getColor(R.color.game_center_categroy);
		holder.mInfoTextView.setText(Globals.createSpannableText(textStr, start, textStr.length(), color));
		//简介
		holder.mDescTextView.setText(game.getEditorSay());
		
        //最终下载地址
        game.setSourceDownLoadUrl(game.getDownloadUrl());
        // The source URL is copied from the download URL just before it is passed in here. The
        // button status, and its tag, come from the game status and the download queue.
        Globals.setDownloadButtonStatus(mActivity, game.getGameStatus(), mActivity.mDownLoadEnqueue, game.getProductID(), game.getSourceDownLoadUrl(), holder.mDownloadButton);
        //下载点击事件
        holder.mDownloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	// "1" means the button offers to launch the game. Any other tag starts a
                    	// download.
                    	String tag = v.getTag().toString();
                    	if("1".equals(tag)){
							// 启动游戏
                			Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(game.getProductID());
							// getLaunchIntentForPackage gives null when no package with that ID
							// has a launch activity, and then the click does nothing.
							if (intent != null) {
								mActivity.startActivity(intent);
							}
                    	}else{
                    		//开始下载
                    		DownLoadHelper.getInstance(mActivity).startDownload(game);
                            // Right after enqueuing, the queue is asked whether the product is now
                            // registered. If it is, the button is shown selected and disabled so
                            // it cannot be pressed again.
                            boolean downLoaded = mActivity.mDownLoadEnqueue.isDownLoaded(game.getProductID(), 1);
                            v.setSelected(downLoaded);
                            v.setEnabled(downLoaded ? false : true);
                    	}
                    }
                });
        
	    // A click on the row itself, not the button, opens the detail screen for this game's ID.
	    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.startActivityForGameDetail(game.getID());
			}
		});
	    
		return convertView;
	}
	
	/**
	 * Caches one row's child views so rebinding avoids findViewById. This adapter never assigns
	 * mCategoryTextView.
	 */
	class GameHolder {
		ImageView mIconImageView;
		//名 + 星
		TextView mNameTextView;
		ImageView mStarImageView;
		// 大小 + | + 游戏类型
		TextView mInfoTextView;
		TextView mCategoryTextView;
		//简介
		TextView mDescTextView;
		//下载按钮
		Button mDownloadButton;
	}

}
