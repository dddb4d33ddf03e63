/*
 * Adapts a list of Tuijian items into rows showing an icon, star rating, version, description and
 * a download button whose label follows the install, update and download state. Icons come from
 * AsyncGameImageLoader, either at once or later through a callback. A tap on the button does one
 * of three things: it opens a finished package for installation, starts a
 * TuijianApkDownloadThread, or flags a running download to stop. Download progress is posted to
 * handler, which calls updateView to refresh only the visible row, so setListview must be called
 * before any download starts.
 */
package com.zenteno.youxihezi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.impl.DownloadImpl;
import com.zenteno.youxihezi.interfaces.OnTuijianDownloadCallback;
import com.zenteno.youxihezi.model.Tuijian;
import com.zenteno.youxihezi.threads.TuijianApkDownloadThread;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;

import java.io.File;
import java.util.List;

public class ZhuangjibibeiAdapter extends BaseAdapter {

	private List<Tuijian> tuijians;
	private LayoutInflater inflater;
	private Context mContext;
	private AsyncGameImageLoader aLoader;
	private ListView mListView;
	private int vWidth;
	private int vHeight;

	/**
	 * Refreshes one row's progress text without rebinding the list. The absolute position becomes
	 * a child index by subtracting the first visible position: position 7 with first visible 5
	 * gives child 2. Rows above the screen give a negative index and are skipped, and rows below
	 * give null. The text is written only if tv_percent's tag still holds this item's image URL,
	 * because a recycled view may now show another item.
	 */
	public void updateView(int pString, int downLoadPersent) {
		int visibleFirstPosi = mListView.getFirstVisiblePosition();

		if (pString - visibleFirstPosi >= 0) {
			View v = mListView.getChildAt(pString - visibleFirstPosi);
			if (v != null) {
				TuijianHolder holder = (TuijianHolder) v.getTag();
				if (holder != null) {
					if (pString < tuijians.size()) {
						String downloadUrl = tuijians.get(pString).getImageUrl();
						String imageUrl = (String) holder.tv_percent.getTag();
						if (imageUrl.equals(downloadUrl)) {
							holder.tv_percent.setText(downLoadPersent + "%");
						}
					}
				}
			}
		}
	}

	/**
	 * Created without a looper argument, so it handles messages on the looper of the thread that
	 * builds the adapter. A message with what 0 carries the value to show in arg1 and the row
	 * position in arg2.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				updateView(msg.arg2, msg.arg1);
			}
		}
	};

	public ZhuangjibibeiAdapter(List<Tuijian> aHeadgifs, Context mContext, int vWidth, int vHeight) {
		tuijians = aHeadgifs;
		this.mContext = mContext;
		this.vWidth = vWidth;
		this.vHeight = vHeight;
		aLoader = new AsyncGameImageLoader();
		inflater = LayoutInflater.from(this.mContext);
	}

	public void setListview(ListView aListView) {
		mListView = aListView;
	}

	/**
	 * Asks the loader to release what it holds for each item's image URL.
	 */
	public void recyleBitmaps() {
		for (Tuijian mTuijian : tuijians) {
			String imageUrl = mTuijian.getImageUrl();
			aLoader.recyleMemory(imageUrl);
		}
	}

	public AsyncGameImageLoader getLoader() {
		return aLoader;
	}

	@Override
	public int getCount() {
		return tuijians.size();
	}

	@Override
	public Object getItem(int arg0) {
		return tuijians.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	static class TuijianHolder {
		private ImageView iv_rom;
		private TextView tv_romname;
		private TextView tv_romnewversion;
		private LinearLayout ll_download;
		private ImageView iv_download;
		private TextView tv_percent;
		private ImageView iv_star;
		private TextView tv_version;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TuijianHolder holder;
		// Only a newly inflated row gets the default icon; a recycled row keeps its old icon until
		// a new bitmap is set below.
		if (convertView == null) {
			holder = new TuijianHolder();
			convertView = inflater.inflate(R.layout.zhuangjibibei_item, null);
			holder.iv_rom = (ImageView) convertView.findViewById(R.id.iv_rom);
			holder.tv_romname = (TextView) convertView.findViewById(R.id.tv_romname);
			holder.tv_romnewversion = (TextView) convertView.findViewById(R.id.tv_romnewversion);
			holder.ll_download = (LinearLayout) convertView.findViewById(R.id.ll_download);
			holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
			holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
			holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
			holder.tv_version = (TextView) convertView.findViewById(R.id.tv_version);

			holder.iv_rom.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, vWidth, vHeight));
			convertView.setTag(holder);
		} else {
			holder = (TuijianHolder) convertView.getTag();
		}
		final TuijianHolder holder1 = holder;
		final Tuijian mTuijian = tuijians.get(position);

		int star = mTuijian.getStar();
		// Stars 0 to 4 pick an image; any other value leaves the image the recycled row already
		// had.
		if (star == 0) {
			holder.iv_star.setImageResource(R.drawable.s0);
		} else if (star == 1) {
			holder.iv_star.setImageResource(R.drawable.s1);
		} else if (star == 2) {
			holder.iv_star.setImageResource(R.drawable.s2);
		} else if (star == 3) {
			holder.iv_star.setImageResource(R.drawable.s3);
		} else if (star == 4) {
			holder.iv_star.setImageResource(R.drawable.s4);
		}

		final String imageUrl = mTuijian.getImageUrl();
		// Both tags record which item the row now shows; the image callback and updateView compare
		// against them before writing.
		holder.iv_rom.setTag(imageUrl);
		holder.tv_percent.setTag(imageUrl);

		// Cache name joins the ID, the version with dots replaced (1.2.3 becomes 1_2_3) and the
		// pinyin name.
		String nameString = "zhuangji_" + mTuijian.getID() + "_" + mTuijian.getNewVersion().replaceAll("\\.", "_") + "_" + mTuijian.getNamePinYin();
		Bitmap bitmap = aLoader.loadDrawable(mContext, imageUrl, new AsyncGameImageLoader.GameImageCallback() {
			@Override
			public void imageLoaded(String aUrl, Bitmap imageDrawable) {
				// The callback may arrive after the row was reused, so the bitmap is applied only
				// while the icon's tag still equals the loaded URL.
				String downloadUrl = (String) holder1.iv_rom.getTag();
				if (imageDrawable != null) {
					if (downloadUrl.equals(aUrl)) {
						holder1.iv_rom.setImageBitmap(imageDrawable);
					}
				}
			}
		}, nameString, vWidth, vHeight);
		if (bitmap != null) {
			holder.iv_rom.setImageBitmap(bitmap);
		}

		// Rows with an update get the green icon and a yellow background. During a download the
		// label shows progress, e.g. 300 of 1200 gives 25%, and with no known total it shows the
		// install text.
		if (mTuijian.isUpdate()) {
			holder.iv_download.setImageResource(R.drawable.install_green);
			holder.tv_percent.setTextColor(mContext.getResources().getColor(R.color.blue));
			if (mTuijian.isDownload())
				if (mTuijian.getTotalsize() > 0) {
					holder.tv_percent.setText(mTuijian.getDownloadsize() * 100 / mTuijian.getTotalsize() + "%");
				} else {
					holder.tv_percent.setText("安装");
				}
			else
				holder.tv_percent.setText("有更新");
			holder.ll_download.setBackgroundResource(R.drawable.zhuangji_download_pressed_gengxin);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
		} else {
			if (mTuijian.isInstall()) {
				holder.iv_download.setImageResource(R.drawable.install_gary);
				holder.tv_percent.setTextColor(mContext.getResources().getColor(R.color.gray));
				holder.tv_percent.setText("已安装");
			} else {
				holder.iv_download.setImageResource(R.drawable.install);
				holder.tv_percent.setTextColor(mContext.getResources().getColor(R.color.blue));
				// While downloading with no known total, the label keeps whatever text it had
				// before.
				if (mTuijian.isDownload()) {
					if (mTuijian.getTotalsize() > 0) {
						holder.tv_percent.setText(mTuijian.getDownloadsize() * 100 / mTuijian.getTotalsize() + "%");
					}
				} else
					holder.tv_percent.setText("安装");
			}
			holder.ll_download.setBackgroundResource(R.drawable.zhuangji_download_pressed_install);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		holder.tv_version.setText(" V" + mTuijian.getNewVersion());
		holder.tv_romnewversion.setText(mTuijian.getEditorSay());
		holder.tv_romname.setText(mTuijian.getName());
		holder.ll_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已经安装过且没有更新时，提示
				if (mTuijian.isInstall() && !mTuijian.isUpdate()) {
					showToast("您已安装了此应用");
				} else if ((mTuijian.isInstall() && mTuijian.isUpdate()) || !mTuijian.isInstall()) {
					// The file name uses the pinyin name, ID and version in a different order from
					// the image cache name.
					String nameString = mTuijian.getNamePinYin() + "_" + mTuijian.getID() + "_" + mTuijian.getNewVersion().replaceAll("\\.", "_");
					final File existFile = FileUtil.getZhuangjiFile(mTuijian.getDownloadUrl(), nameString);
					// A finished file is handed to the system package installer through an
					// ACTION_VIEW intent, but only when its path ends in .apk.
					if (existFile.exists()) {// 是否存在
						if (existFile.getPath().endsWith(".apk")) {
							Intent i = new Intent();
							i.setAction(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.fromFile(existFile), "application/vnd.android.package-archive");
							mContext.startActivity(i);
						}
					} else {
						if (!mTuijian.isDownload()) {// 没有下载
							if (!Constant.isHaveNet(mContext)) {
								showToast("无网络连接，请检查网络");
								return;
							}
							File downloadFile = FileUtil.getZhuangjiTemFile(mTuijian.getDownloadUrl(), nameString);
							// The download goes to a temporary file first. The item is marked as
							// downloading before the thread starts, so a second click takes the
							// cancel branch.
							mTuijian.setDownloadFile(downloadFile);

							mTuijian.setDownload(true);
							Thread thread = new TuijianApkDownloadThread(mTuijian, new OnTuijianDownloadCallback() {

								// Moves its work to the UI thread because it changes views and
								// shows a toast. It restores the label, clears the download flag,
								// deletes the partial file and asks DownloadImpl to refresh the
								// adapter.
								@Override
								public void onError(final Tuijian mTuijian) {
									((Activity) mContext).runOnUiThread(new Runnable() {

										public void run() {
											if (mTuijian.isUpdate()) {
												holder1.tv_percent.setText("有更新");
											} else if (!mTuijian.isInstall()) {
												holder1.tv_percent.setText("安装");
											}

											mTuijian.setDownload(false);
											File file = mTuijian.getDownloadFile();
											if (file.exists()) {
												file.delete();
											}
											showToast(mTuijian.getName() + "下载失败");

											DownloadImpl.getInstance().notifyZhuangjibiebiAdapterChanged(mContext);
										}
									});

								}

								// Runs on the download thread, so it only posts a message. The
								// position is the one captured from this getView call, which is
								// why updateView checks the tag.
								@Override
								public void onDownload(int size) {
									Message msg = new Message();
									msg.what = 0;
									msg.arg1 = size;
									msg.arg2 = position;
									handler.sendMessage(msg);
								}

								// Renames the file on the calling thread. Then, on the UI thread,
								// it clears the flag, restores the label and opens the installer
								// for the path computed before the download began.
								@Override
								public void onComplete(Tuijian mTuijian) {
									FileUtil.renameZhuangjiFile(mTuijian.getDownloadUrl(), nameString);
									((Activity) mContext).runOnUiThread(new Runnable() {

										public void run() {
											mTuijian.setDownload(false);
											if (mTuijian.isUpdate()) {
												holder1.tv_percent.setText("有更新");
											} else if (!mTuijian.isInstall()) {
												holder1.tv_percent.setText("安装");
											}
											showToast(mTuijian.getName() + "下载完成");
											if (existFile.getPath().endsWith(".apk")) {
												Intent i = new Intent();
												i.setAction(Intent.ACTION_VIEW);
												i.setDataAndType(Uri.fromFile(existFile), "application/vnd.android.package-archive");
												mContext.startActivity(i);
											}

											DownloadImpl.getInstance().notifyZhuangjibiebiAdapterChanged(mContext);
										}
									});

								}

								// Resets both flags so a later click can start a new download,
								// then asks DownloadImpl to refresh.
								@Override
								public void onCancel(Tuijian mTuijian) {
									mTuijian.setDownload(false);
									mTuijian.setPause(false);
									DownloadImpl.getInstance().notifyZhuangjibiebiAdapterChanged(mContext);
								}

							});
							thread.start();
						} else {// 正在下载
							// A click during a download only sets the pause flag and clears the
							// download flag; the thread is not stopped here and the label is left
							// as it is.
							mTuijian.setPause(true);
							mTuijian.setDownload(false);
							showToast(mTuijian.getName() + "已取消下载");
						}
					}
				}
			}
		});

		return convertView;
	}

	private void showToast(String aString) {
		Toast.makeText(mContext, aString, Toast.LENGTH_SHORT).show();
	}
}
