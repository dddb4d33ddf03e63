/*
 * Shows an update prompt with the server's update text, and drives a two-phase flow through the
 * shared isUpdate flag. The first press of the confirm button starts an ApkDownloadThread with
 * progress reporting. Once the download completes, the same button opens the package installer on
 * the downloaded file. Cancel, back and cancel events share one rule: a forced update finishes the
 * activity and exits the process, otherwise any running download is paused. The constructor shows
 * the dialog itself, and the callbacks cast the context to Activity to reach the UI thread.
 */
package com.zenteno.youxihezi.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.interfaces.OnDownloadCallback;
import com.zenteno.youxihezi.model.DownloadInfo;
import com.zenteno.youxihezi.model.UpdateInfo;
import com.zenteno.youxihezi.threads.ApkDownloadThread;
import com.zenteno.youxihezi.util.FileUtil;

/**
*		升级的对话框
*/
public class UpdateDialog extends Dialog implements android.view.View.OnClickListener, android.content.DialogInterface.OnCancelListener {
	Button bt_dialog_delete;
	Button bt_dialog_cancel;
	TextView tv_delete_sure;
	TextView tv_dialog_romname;
	TextView tv_title;
	Context mContext;
	ProgressBar pb_update;
	/**
	 * When true, cancelling by any route ends the whole process, and tapping outside is not
	 * enabled as a way to cancel.
	 */
	boolean isForced;
	UpdateInfo updateInfo;
	DownloadInfo downloadInfo;
	/**
	 * False until the first confirm press. After that, confirm means install and cancelling also
	 * pauses the download.
	 */
	boolean isUpdate = false;
	
	public UpdateDialog(Context context, int theme, UpdateInfo updateInfo, boolean isForced) {
		super(context, theme);
		mContext = context;
		this.isForced = isForced;
		this.updateInfo = updateInfo;
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		tv_delete_sure = (TextView) view.findViewById(R.id.tv_delete_sure);
		tv_dialog_romname = (TextView) view.findViewById(R.id.tv_dialog_romname);
		bt_dialog_delete = (Button) view.findViewById(R.id.bt_dialog_delete);
		bt_dialog_cancel = (Button) view.findViewById(R.id.bt_dialog_cancel);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		pb_update = (ProgressBar) view.findViewById(R.id.pb_update);
		tv_title.setText("新版本升级");
		// The leading space is prepended to the server-provided description text.
		tv_dialog_romname.setText(" " + updateInfo.getUpdateInfo());
		tv_delete_sure.setVisibility(View.GONE);
		bt_dialog_delete.setText("立即升级");
		bt_dialog_cancel.setText("稍后升级");
		bt_dialog_delete.setOnClickListener(this);
		bt_dialog_cancel.setOnClickListener(this);
		if(!isForced){
			this.setCanceledOnTouchOutside(true);			
		}
		this.setContentView(view);
		// Routing cancel events here makes back presses and outside taps apply the same
		// forced/pause rules as the cancel button.
		setOnCancelListener(this);
		this.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_delete:
			if(!isUpdate){
				downloadInfo = new DownloadInfo();
				downloadInfo.setShow(true);
				String urlString = updateInfo.getNewVerDownload();
				downloadInfo.setDownloadUrl(urlString);
				downloadInfo.setName(FileUtil.getFileNameFromUrl(urlString));
				// Hiding confirm stops a second download from starting; onComplete shows it again,
				// relabelled for installing.
				bt_dialog_delete.setVisibility(View.GONE);
				bt_dialog_cancel.setText("取消下载");
				pb_update.setVisibility(View.VISIBLE);
				isUpdate = true;
				// The thread gets the same downloadInfo object that the cancel paths later mark
				// with setPause(true).
				new ApkDownloadThread(downloadInfo, new OnDownloadCallback() {
					@Override
					public void onError(final DownloadInfo aDownloadInfo) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UpdateDialog.this.dismiss();
								Toast.makeText(mContext, aDownloadInfo.getDownloadFile().getName() + "下载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
					
					@Override
					public void onComplete(final DownloadInfo aDownloadInfo) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, aDownloadInfo.getDownloadFile().getName() + "下载完成", Toast.LENGTH_SHORT).show();
								bt_dialog_delete.setVisibility(View.VISIBLE);
								bt_dialog_cancel.setText("取消安装");
								bt_dialog_delete.setText("立即安装");
							}
						});
					}
					
					@Override
					public void onCancel(final DownloadInfo aDownloadInfo) {
						UpdateDialog.this.dismiss();
					}
					
					@Override
					public void onDownload(int size) {
						pb_update.setProgress(size);
					}
				}).start();
			}else {
				// Install phase, reached only after onComplete has made the button visible again.
				String url = downloadInfo.getDownloadUrl();
				// Only URLs ending in ".apk" launch the installer; any other URL just closes the
				// dialog.
				if (url.endsWith(".apk")) {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					// The package-archive MIME type on a file URI routes the intent to the system
					// package installer.
					i.setDataAndType(Uri.fromFile(FileUtil.getFile(url)), "application/vnd.android.package-archive");
					mContext.startActivity(i);
				}
				this.dismiss();
			}
			break;

		case R.id.bt_dialog_cancel:
			if(isForced){
				((Activity)mContext).finish();
				// System.exit ends the process here, so the pause and dismiss below run only for
				// optional updates.
				System.exit(0);
			}
			if(isUpdate){
				downloadInfo.setPause(true);
			}
			this.dismiss();
			break;
		}
	}

	public void onBackPressed() {
		// The super call cancels the dialog, which also reaches onCancel, so the forced/pause
		// handling can run from both methods.
		super.onBackPressed();
		if(isForced){
			((Activity)mContext).finish();
			System.exit(0);
		}
		if(isUpdate){
			downloadInfo.setPause(true);
		}
		this.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(isForced){
			((Activity)mContext).finish();
			System.exit(0);
		}
		if(isUpdate){
			downloadInfo.setPause(true);
		}
	}

}
