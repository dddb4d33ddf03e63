/*
 * Recommendation list adapter whose rows show a game's icon, stars, name, gift marker, size and
 * category, text and download button, the same as the plain game list. It adds three
 * position-based extras. Position 0 gets a recommend badge and a highlighted background. Positions
 * 5 and 12 also show a banner for one of the two featured games passed to the constructor. Off
 * Wi-Fi, a download goes through a confirmation dialog, and the button state is refreshed when
 * that dialog is dismissed. Rows are recycled through a holder in the tag, so every per-position
 * setting is set back in its else branch.
 */
package com.zenteno.youxihezi.activities.gamecenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.net.NetUtil;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.views.DownloadSureDialog;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private GamecenterActivity mActivity;
    /**
     * Holds 70 dp converted to pixels, used as both dimensions of the icon load.
     */
    private int px50;
    private LayoutInflater mInflater;
    private List<Game> mGameList;
    /**
     * Featured games for the banners under positions 5 and 12. They are read only when those rows
     * bind.
     */
    private Game mCenterGameOne;
    private Game mCenterGameTwo;

    public RecommendAdapter(GamecenterActivity activity, List<Game> list, Game centerGameOne, Game centerGameTwo) {
        this.mActivity = activity;
        this.px50 = Constant.dip2px(mActivity, 70);
        this.mInflater = LayoutInflater.from(mActivity);
        mGameList = list;
        this.mCenterGameOne = centerGameOne;
        this.mCenterGameTwo = centerGameTwo;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        GameHolder holder = null;
        // Inflates and caches the child views, banner container included, on the row's first use.
        // Later binds reuse the holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tuijian_item_layout, null);
            holder = new GameHolder();
            holder.mRecommendImageView = (ImageView) convertView.findViewById(R.id.game_center_recommend);
            holder.mIconImageView = (ImageView) convertView.findViewById(R.id.item_game_icon);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.item_game_name);
            holder.mStarImageView = (ImageView) convertView.findViewById(R.id.item_game_star);
            holder.mInfoTextView = (TextView) convertView.findViewById(R.id.item_game_info);
            holder.mDescTextView = (TextView) convertView.findViewById(R.id.item_game_desc);
            holder.mDownloadButton = (Button) convertView.findViewById(R.id.item_game_download);
            holder.mAdvLinearLayout = (LinearLayout) convertView.findViewById(R.id.game_center_ll);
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
        holder.mStarImageView.setImageResource(Globals.createDrawableByIdentifier(mActivity, "s" + star));
        //游戏名称
        holder.mNameTextView.setText(game.getName());
        // The gift marker is shown only while the gift date is not past. It is cleared otherwise
        // so a recycled row drops any old marker.
        if (!FileUtil.isDated(game.getLiBaoDate())) {
            holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.game_detail_package_tip, 0);
        } else {
            holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        //信息
        String textStr = game.getFileSize() + "  |  " + mActivity.getGameCategoryText(game.getCategoryID());
        // With "12M  |  RPG", the last bar is at 5, so the colored span starts at 7 and runs to
        // the end.
        int start = textStr.lastIndexOf("|") + 2;
        int color = mActivity.getResources().getColor(R.color.game_center_categroy);

        holder.mInfoTextView.setText(Globals.createSpannableText(textStr, start, textStr.length(), color));
        //简介
        holder.mDescTextView.setText(game.getEditorSay());
        //下载按钮
        Globals.setDownloadButtonStatus(mActivity, game.getGameStatus(), mActivity.mDownLoadEnqueue, game.getProductID(),
                game.getSourceDownLoadUrl(), holder.mDownloadButton);
        //下载点击事件
        holder.mDownloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag comes from Globals.setDownloadButtonStatus. "1" launches the installed
                // package, and anything else goes down the download path.
                String tag = v.getTag().toString();
                if ("1".equals(tag)) {
                    // 启动游戏
                    Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(game.getProductID());
                    if (intent != null) {
                        mActivity.startActivity(intent);
                    }
                } else {
					// 判断网络环境
                	if(NetUtil.isWifi(mActivity)){
                		//开始下载
                		DownLoadHelper.getInstance(mActivity).startDownload(game);
                		// On Wi-Fi the download starts at once, and the button is selected and
                		// disabled when the queue now holds the product.
                		boolean downLoaded = mActivity.mDownLoadEnqueue.isDownLoaded(game.getProductID(), 1);
                		v.setSelected(downLoaded);
                		v.setEnabled(downLoaded ? false : true);
                	}else{
						// 弹出dialog
						// Off Wi-Fi the state is read once the user has chosen in the dialog.
						new DownloadSureDialog(mActivity, R.style.mydialog, game).setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Runs after the dialog closes, whether the user confirmed or not.
								// It sets the button from whatever the queue holds at that moment.
								boolean downLoaded = mActivity.mDownLoadEnqueue.isDownLoaded(game.getProductID(), 1);
								v.setSelected(downLoaded);
								v.setEnabled(downLoaded ? false : true);
							}
						});
                	}
                }
            }
        });
        // Only the first row carries the recommend badge and the fixed highlight color. Every
        // other row gets the selector background back, and the badge hidden, in case it was
        // recycled from row 0.
        if (position == 0) {
            holder.mRecommendImageView.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.game_center_recommend));
        } else {
            convertView.setBackgroundResource(R.drawable.bg_selector_item);
            holder.mRecommendImageView.setVisibility(View.GONE);
        }
        // The banner slot shows under two fixed positions: 5 uses the first featured game and 12
        // the second. A list of 6 items shows only the first banner, and one shorter than 6 shows
        // neither.
        if (position == 5) {
            holder.mAdvLinearLayout.setVisibility(View.VISIBLE);
            // Both banner branches look up the same view id and replace its click listener and
            // image, so a recycled row shows whichever featured game its current position calls
            // for.
            final ImageView iamgeViewOne = (ImageView) convertView.findViewById(R.id.tuijian_imageview_two);
            iamgeViewOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.startActivityForGameDetail(mCenterGameOne.getID());
                }
            });
            mActivity.loadImage(mCenterGameOne.getBigIconUrl(), iamgeViewOne, mActivity.getScreenWidth(), mActivity.getPx150(), null);
        } else if (position == 12) {
            holder.mAdvLinearLayout.setVisibility(View.VISIBLE);
            final ImageView iamgeViewTwo = (ImageView) convertView.findViewById(R.id.tuijian_imageview_two);
            iamgeViewTwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.startActivityForGameDetail(mCenterGameTwo.getID());
                }
            });
            mActivity.loadImage(mCenterGameTwo.getBigIconUrl(), iamgeViewTwo, mActivity.getScreenWidth(), mActivity.getPx150(), null);
        } else {
            // Every other position hides the banner, since a recycled row may come from position 5
            // or 12.
            holder.mAdvLinearLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views, including the badge and the banner container. mCategoryTextView
     * is never assigned here.
     */
    class GameHolder {
        ImageView mRecommendImageView;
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

        LinearLayout mAdvLinearLayout;
    }

}
