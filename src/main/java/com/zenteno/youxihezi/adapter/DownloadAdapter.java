/*
 * Binds each game download to a reusable row showing its icon, name, progress, sizes and action
 * buttons, and sends row clicks to download, delete and detail actions. Each bind reads the game's
 * status, progress and downloaded size from DBUtils by product id, while the play and install
 * labels follow flags on the Game object. Download clicks go to the DownloadImpl singleton, and
 * pausing one game lets autoContinue restart a waiting one. Icons load through the shared
 * AsyncGameImageLoader, keyed by the string stored as the icon view's tag.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.gamedetail.GameDetailActivity;
import com.zenteno.youxihezi.databses.DBUtils;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.interfaces.DownloadDeleted;
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.views.DeleteDialog;

import java.util.List;

/**
 *游戏下载的adapter 
 */
public class DownloadAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy; it must be non-null because getCount and getView read
	 * it directly.
	 */
	private List<Game> tuijians;
	private Context mContext;

	private AsyncGameImageLoader loader;
	/**
	 * Target icon width and height, handed to both the placeholder loader and the async loader.
	 */
	private int vWidth;
	private int vHeight;
	private LayoutInflater inflater;
	/**
	 * Passed unchanged to every DeleteDialog opened from a row.
	 */
	private DownloadDeleted mDeleted;

	public DownloadAdapter(AsyncGameImageLoader aLoader, List<Game> atuiList, Context aContext, DownloadDeleted aDeleted, int vWidth, int vHeight) {
		super();
		tuijians = atuiList;
		mContext = aContext;
		mDeleted = aDeleted;
		this.vWidth = vWidth;
		this.vHeight = vHeight;
		this.loader = aLoader;
		this.inflater = LayoutInflater.from(aContext);
	}

	public int getCount() {
		return tuijians.size();
	}

	public Object getItem(int position) {
		return tuijians.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得数据项视图
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row inflates the layout once and stores its child views in a holder as the view
		// tag; recycled rows reuse that holder.
		DownloadHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_item, null);

			mHolder = new DownloadHolder();
			mHolder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
			mHolder.pb_download = (ProgressBar) convertView.findViewById(R.id.pb_download);
			mHolder.iv_app = (ImageView) convertView.findViewById(R.id.iv_app);
			mHolder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
			mHolder.tv_install = (TextView) convertView.findViewById(R.id.tv_install);
			mHolder.tv_downsize = (TextView) convertView.findViewById(R.id.tv_downsize);
			mHolder.tv_allsize = (TextView) convertView.findViewById(R.id.tv_allsize);
			mHolder.tv_play = (TextView) convertView.findViewById(R.id.tv_play);

			mHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			mHolder.iv_install = (ImageView) convertView.findViewById(R.id.iv_install);

			mHolder.ll_download = (LinearLayout) convertView.findViewById(R.id.ll_download);
			mHolder.ll_install = (LinearLayout) convertView.findViewById(R.id.ll_install);
			mHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			mHolder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);

			// The placeholder is set only on first inflation; an icon from the loader replaces it
			// below.
			mHolder.iv_app.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, vWidth, vHeight));
			convertView.setTag(mHolder);

		} else {
			mHolder = (DownloadHolder) convertView.getTag();
		}

		final Game tuijian = tuijians.get(position);

		// A game read back from the database has no icon address; its product id keeps the key its own.
		String imageUrl = TextUtils.isEmpty(tuijian.getIconUrl()) ? tuijian.getProductID() : tuijian.getIconUrl();
		// This key, the icon URL or else the product id, is what the load callback compares
		// against to tell whether the row still shows this game.
		mHolder.iv_app.setTag(imageUrl);

		String pidString = tuijian.getProductID();

		// Tags each child with the product id of the game now bound, so the recycled row is marked
		// as belonging to it.
		mHolder.tv_percent.setTag(pidString);
		mHolder.pb_download.setTag(pidString);
		mHolder.tv_downsize.setTag(pidString);
		mHolder.tv_allsize.setTag(pidString);
		mHolder.iv_play.setTag(pidString);
		mHolder.ll_download.setTag(pidString);
		mHolder.ll_install.setTag(pidString);

		// Cache file name for the small icon; for example ID 7, version "2.1" and pinyin "xyz"
		// give small_7_2_1_xyz. getVersion must be non-null.
		final String name = "small_" + tuijian.getID() + "_" + tuijian.getVersion().replaceAll("\\.", "_") + "_" + tuijian.getNamePinYin();

		final DownloadHolder holder = mHolder;
		Bitmap bitmap = loader.loadDrawable(mContext, imageUrl, new AsyncGameImageLoader.GameImageCallback() {

			public void imageLoaded(String aUrl, Bitmap imageDrawable) {
				String tag = (String) holder.iv_app.getTag();
				// A late image is dropped when the row has since been rebound to another game,
				// since the tag no longer matches the URL loaded.
				if (tag != null && imageDrawable != null && tag.equals(aUrl)) {
					holder.iv_app.setImageBitmap(imageDrawable);
				}
			}
		}, name, vWidth, vHeight);

		// A non-null return is shown at once; otherwise the callback sets the icon when loading
		// finishes.
		if (bitmap != null) {
			mHolder.iv_app.setImageBitmap(bitmap);
		}
		mHolder.tv_appname.setText(tuijian.getName());

		if (tuijian.isDownload()) {
			mHolder.iv_play.setImageResource(R.drawable.stop_btn);
			mHolder.tv_play.setText("暂停");
		} else {
			mHolder.iv_play.setImageResource(R.drawable.play_btn);
			mHolder.tv_play.setText("下载");
		}

		// This check runs before isComplete, so status 1 wins for any game; every branch sets both
		// panel visibilities and the background because a recycled row may carry another state's
		// settings.
		if (DBUtils.getInstance(mContext).getGameStatus(pidString)==1) {//如果游戏是重装的话 显示重装
			mHolder.ll_download.setVisibility(View.GONE);
			mHolder.ll_install.setVisibility(View.VISIBLE);
			mHolder.tv_install.setText("重装");
			mHolder.iv_install.setImageResource(R.drawable.down_reinstall_pressed);
			convertView.setBackgroundResource(R.drawable.down_selector_installed);
		}
		else if (tuijian.isComplete()) {
			mHolder.ll_download.setVisibility(View.GONE);
			mHolder.ll_install.setVisibility(View.VISIBLE);
			mHolder.iv_install.setImageResource(R.drawable.down_install_pressed);
			// isInstalling only changes the label and background; the install panel is shown
			// either way once the game is complete.
			if (tuijian.isInstalling()) {
				convertView.setBackgroundResource(R.drawable.down_selector_installing);
				mHolder.tv_install.setText("安装中");
			} else {
				convertView.setBackgroundResource(R.drawable.down_selector_normal);
				mHolder.tv_install.setText("安装");
			}

		} else {
			mHolder.ll_download.setVisibility(View.VISIBLE);
			mHolder.ll_install.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.down_selector_normal);
		}

		// Progress and downloaded size are read from the database on every bind, so a rebind shows
		// the latest stored values.
		if (((String) mHolder.pb_download.getTag()).equals(pidString)) {
			mHolder.pb_download.setProgress(DBUtils.getInstance(mContext).getProgress(pidString));
		}
		if (((String) mHolder.tv_percent.getTag()).equals(pidString)) {
			mHolder.tv_percent.setText(DBUtils.getInstance(mContext).getProgress(pidString) + "%");
		}
		if (((String) mHolder.tv_downsize.getTag()).equals(pidString)) {
			mHolder.tv_downsize.setText(FileUtil.FormetSize(DBUtils.getInstance(mContext).getDownSize(pidString)) + "/");
		}
		if (((String) mHolder.tv_allsize.getTag()).equals(pidString)) {
			mHolder.tv_allsize.setText(FileUtil.FormetSize(tuijian.getAllSize()));
		}
		// New listeners are set on each bind and capture this call's game, so a recycled row acts
		// on the game it now shows.
		mHolder.ll_download.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With no network the click only shows a toast and changes no download state.
				if (!Constant.isHaveNet(mContext)) {
					Toast.makeText(mContext, R.string.notnet, Toast.LENGTH_SHORT).show();
					return;
				}

				// A downloading game is paused and autoContinue may start a waiting one; any other
				// game is restarted.
				if (tuijian.isDownload()) {

					DownloadImpl.getInstance().pauseDownload(tuijian, mContext);
					autoContinue(tuijian);
				} else {

					DownloadImpl.getInstance().restartDownload(mContext, tuijian, false);

				}
			}
		});
		mHolder.ll_delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new DeleteDialog(mContext, R.style.mydialog, tuijian, mDeleted).show();
			}
		});
		mHolder.ll_install.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (tuijian.isComplete()) {
					if (tuijian.isInstalling()) {
						Toast.makeText(mContext, tuijian.getName() + "正在安装中", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		mHolder.ll_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the detail screen with the game's ID under the game_id extra.
				Intent intent=new Intent(mContext, GameDetailActivity.class);
				intent.putExtra("game_id", tuijian.getID());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Restarts at most one other game: the first in list order that is not complete, not
	 * downloading and marked waiting. With [A downloading, B waiting, C waiting], pausing A
	 * restarts B only.
	 */
	private void autoContinue(Game tuijian) {
		for (Game mGame : tuijians) {
			if (!mGame.equals(tuijian) && !mGame.isComplete() && !mGame.isDownload() && mGame.isWait()) {
				DownloadImpl.getInstance().restartDownload(mContext, mGame, false);
				break;
			}
		}
	}

	/**
	 * Cached child views of one row, kept as the row view's tag.
	 */
	class DownloadHolder {
		private ProgressBar pb_download;
		private ImageView iv_app;
		private TextView tv_appname;
		private TextView tv_percent;
		private TextView tv_play;
		private TextView tv_install;
		private TextView tv_downsize;
		private TextView tv_allsize;

		private ImageView iv_play;
		private ImageView iv_install;

		private LinearLayout ll_download;
		private LinearLayout ll_install;
		private LinearLayout ll_delete;
		private LinearLayout ll_click;

	}

}
