/*
 * Asks whether to download a game while on a cellular connection, and on confirmation starts the
 * download through the DownLoadHelper singleton. The dialog shows itself at the end of its
 * constructor, so creating it is enough to display it, and every button click closes it.
 */
package com.zenteno.youxihezi.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.download.DownLoadHelper;
import com.zenteno.youxihezi.activities.download.db.EnqueueManager;
import com.zenteno.youxihezi.model.Game;

public class DownloadSureDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;

	public EnqueueManager mDownLoadEnqueue;

	private Button mSureButton;
	private Button mCancelButton;
	private Game game;
	private TextView tv_title;

	public DownloadSureDialog(Context context, int theme, Game game) {
		super(context, theme);
		this.context = context;
		this.game = game;

		View view = LayoutInflater.from(this.context).inflate(
				R.layout.download_dialog, null);
		// The confirm button uses the bt_dialog_delete id from the download_dialog layout, and
		// onClick matches on that id.
		mSureButton = (Button) view.findViewById(R.id.bt_dialog_delete);
		mCancelButton = (Button) view.findViewById(R.id.bt_dialog_cancel);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("当前是4G/3G/2G网络，是否在该网络下下载");
		mSureButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_delete:
			DownLoadHelper.getInstance(context).startDownload(game);
			break;

		case R.id.bt_dialog_cancel:
			dismiss();
			break;

		}

		// Reached after either branch, so a confirm click also closes the dialog once the download
		// has been started.
		dismiss();
	}

}
