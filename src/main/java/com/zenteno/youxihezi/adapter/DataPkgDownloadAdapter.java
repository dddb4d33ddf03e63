/*
 * Binds each data package download to a reusable row showing its icon, name, progress, sizes and
 * action buttons, and routes row clicks to download, unzip, delete and detail actions. Each bind
 * reads the package's status, progress and downloaded size from DBUtils by product id, so the row
 * reflects what the database holds at that moment. Download and unzip clicks go to the
 * DatapkgDownloadImpl singleton, and pausing one package lets autoContinue restart a waiting one.
 * Icons load through the shared AsyncGameImageLoader, keyed by the product id stored as the icon
 * view's tag.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zenteno.youxihezi.impl.DatapkgDownloadImpl;
import com.zenteno.youxihezi.interfaces.PkgDownloadDeleted;
import com.zenteno.youxihezi.model.DataPackage;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.views.PkgDeleteDialog;

import java.util.List;

/**
 *数据包的下载adapter 
 */
public class DataPkgDownloadAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy; getCount and getView read it directly, so it must be
	 * non-null and later changes by the caller are what the rows show.
	 */
	private List<DataPackage> tuijians;
	private Context mContext;

	private AsyncGameImageLoader loader;
	/**
	 * Target icon width and height, handed to both the placeholder loader and the async loader.
	 */
	private int vWidth;
	private int vHeight;
	private LayoutInflater inflater;
	/**
	 * Passed unchanged to every PkgDeleteDialog opened from a row.
	 */
	private PkgDownloadDeleted mDeleted;

	public DataPkgDownloadAdapter(AsyncGameImageLoader aLoader, List<DataPackage> atuiList, Context aContext, PkgDownloadDeleted aDeleted, int vWidth,
			int vHeight) {
		super();
		tuijians = atuiList;
		mContext = aContext;
		mDeleted = aDeleted;
		this.vWidth = vWidth;
		this.vHeight = vHeight;
		this.loader = aLoader;
		this.inflater = LayoutInflater.from(mContext);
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

		// Rows are recycled: a new row inflates the layout once and caches its child views in a
		// holder stored as the view tag, and later binds reuse that holder instead of searching
		// the view tree again.
		PkgDownloadHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pkgdownload_item, null);

			mHolder = new PkgDownloadHolder();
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

			// The placeholder icon is set only when a row is first inflated; an icon from the
			// loader replaces it below.
			mHolder.iv_app.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, vWidth, vHeight));
			convertView.setTag(mHolder);

		} else {
			mHolder = (PkgDownloadHolder) convertView.getTag();
		}

		final DataPackage tuijian = tuijians.get(position);

		// A data package has no icon address: its game's icon comes from the cached file named
		// below, and the product id keeps each row's key its own.
		String imageUrl = tuijian.getProductID();
		mHolder.iv_app.setTag(imageUrl);

		String pidString = tuijian.getProductID();

		// Each tagged child carries the product id of the package now bound, marking which package
		// the recycled row belongs to.
		mHolder.tv_percent.setTag(pidString);
		mHolder.pb_download.setTag(pidString);
		mHolder.tv_downsize.setTag(pidString);
		mHolder.tv_allsize.setTag(pidString);
		mHolder.iv_play.setTag(pidString);
		mHolder.ll_download.setTag(pidString);
		mHolder.ll_install.setTag(pidString);
		mHolder.tv_install.setTag(pidString);

		// Cache file name for the small icon; for example ID 12, version "1.0.3" and pinyin "abc"
		// give small_12_1_0_3_abc. getVersion must be non-null here.
		final String name = "small_" + tuijian.getID() + "_" + tuijian.getVersion().replaceAll("\\.", "_") + "_" + tuijian.getNamePinYin();

		// A final copy lets the callback reach this row's holder after getView has returned.
		final PkgDownloadHolder holder = mHolder;
		Bitmap bitmap = loader.loadDrawable(mContext, imageUrl, new AsyncGameImageLoader.GameImageCallback() {

			public void imageLoaded(String aUrl, Bitmap imageDrawable) {
				String tag = (String) holder.iv_app.getTag();
				// The icon is applied only if the row still shows the same package; if the row was
				// rebound to another item meanwhile, its tag differs and the late image is
				// dropped.
				if (tag != null && imageDrawable != null && tag.equals(aUrl)) {
					holder.iv_app.setImageBitmap(imageDrawable);
				}
			}
		}, name, vWidth, vHeight);

		// A non-null return is shown at once; otherwise the row keeps its current image until the
		// callback fires.
		if (bitmap != null) {
			mHolder.iv_app.setImageBitmap(bitmap);
		}
		mHolder.tv_appname.setText(tuijian.getName());

		// The play button follows the package's in-memory downloading flag: pause while
		// downloading, download otherwise.
		if (tuijian.isDownload()) {
			mHolder.iv_play.setImageResource(R.drawable.stop_btn);
			mHolder.tv_play.setText("暂停");
		} else {
			mHolder.iv_play.setImageResource(R.drawable.play_btn);
			mHolder.tv_play.setText("下载");
		}
		/** 已释放过的数据包显示重解按钮*/
		if (DBUtils.getInstance(mContext).getPkgStatus(pidString)==1) {
			mHolder.ll_download.setVisibility(View.GONE);
			mHolder.ll_install.setVisibility(View.VISIBLE);
			mHolder.tv_install.setText("重解");
			mHolder.iv_install.setImageResource(R.drawable.rerelease);
			convertView.setBackgroundResource(R.drawable.down_selector_installed);
		}else if (tuijian.isComplete()) {
			mHolder.ll_download.setVisibility(View.GONE);
			mHolder.ll_install.setVisibility(View.VISIBLE);
			mHolder.iv_install.setImageResource(R.drawable.release);
			if (tuijian.isReslease()) {//该项是否正在释放
				mHolder.tv_install.setText("释放中");
				convertView.setBackgroundResource(R.drawable.down_selector_installing);
			}else {
				convertView.setBackgroundResource(R.drawable.down_selector_normal);
				mHolder.tv_install.setText("释放");
			}

		} else {
			mHolder.ll_download.setVisibility(View.VISIBLE);
			mHolder.ll_install.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.down_selector_normal);
		}

		// Progress and downloaded size come from the database, not the package object, so each
		// rebind shows the latest stored values; the two size labels read together as downloaded +
		// "/" + total.
		if (((String) mHolder.pb_download.getTag()).equals(pidString)) {
			mHolder.pb_download.setProgress(DBUtils.getInstance(mContext).getPkgProgress(pidString));
		}
		if (((String) mHolder.tv_percent.getTag()).equals(pidString)) {
			mHolder.tv_percent.setText(DBUtils.getInstance(mContext).getPkgProgress(pidString) + "%");
		}
		if (((String) mHolder.tv_downsize.getTag()).equals(pidString)) {
			mHolder.tv_downsize.setText(FileUtil.FormetSize(DBUtils.getInstance(mContext).getPkgDownSize(pidString)) + "/");
		}
		if (((String) mHolder.tv_allsize.getTag()).equals(pidString)) {
			mHolder.tv_allsize.setText(FileUtil.FormetSize(tuijian.getAllSize()));
		}
		// Listeners are replaced on every bind and capture this call's package, so a recycled row
		// acts on the package it now shows.
		mHolder.ll_download.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Without a network the click only shows a toast and neither pauses nor restarts
				// anything.
				if (!Constant.isHaveNet(mContext)) {
					Toast.makeText(mContext, R.string.notnet, Toast.LENGTH_SHORT).show();
					return;
				}

				// Toggles: a downloading package is paused and autoContinue may then start another
				// one; a stopped package is restarted.
				if (tuijian.isDownload()) {

					DatapkgDownloadImpl.getInstance().pauseDownload(tuijian, mContext);
					autoContinue(tuijian);
				} else {

					DatapkgDownloadImpl.getInstance().restartDownload(mContext, tuijian);

				}
			}
		});
		mHolder.ll_delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new PkgDeleteDialog(mContext, R.style.mydialog, tuijian, mDeleted).show();
			}
		});
		mHolder.ll_install.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only a complete package can be unzipped; a click on an incomplete one does
				// nothing.
				if (tuijian.isComplete()) {
					if (tuijian.isReslease()) {//防止正在释放中 用户又点击了释放
						Toast.makeText(mContext, tuijian.getName() + "正在解压中", Toast.LENGTH_SHORT).show();
					}else {
					
						//解压
						DatapkgDownloadImpl.getInstance().startUnzip(tuijian, mContext);
					
					}
				}
			}
		});

		mHolder.ll_click.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the detail screen with the package's game ID under the game_id extra.
				Intent intent=new Intent(mContext, GameDetailActivity.class);
				intent.putExtra("game_id", tuijian.getID());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Restarts at most one other package: the first in list order that is neither complete nor
	 * downloading and is marked waiting. For example, with [A downloading, B complete, C waiting,
	 * D waiting], pausing A restarts C only, because the loop breaks after the first match.
	 */
	private void autoContinue(DataPackage tuijian) {
		for (DataPackage mGame : tuijians) {
			if (!mGame.equals(tuijian) && !mGame.isComplete() && !mGame.isDownload() && mGame.isWait()) {
				DatapkgDownloadImpl.getInstance().restartDownload(mContext, mGame);
				break;
			}
		}
	}

	/**
	 * Cached child views of one row, kept as the row view's tag so rebinding skips findViewById.
	 */
	class PkgDownloadHolder {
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
