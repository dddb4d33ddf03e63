/*
 * Dialog built from the download_dialog layout in which only the cancel button acts, dismissing
 * the dialog.
 */
package com.zenteno.youxihezi.activities.weigame.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zenteno.youxihezi.R;

public class DownloadDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	Button bt_dialog_download;
	Button bt_dialog_cancel;

	public DownloadDialog(Context context) {
		super(context);
		mContext=context;
		setContentView(R.layout.download_dialog);
		setupview();
	}

	private void setupview() {
		// The download button is bound to the view with id bt_dialog_delete in that layout.
		bt_dialog_download=(Button) findViewById(R.id.bt_dialog_delete);
		bt_dialog_cancel=(Button) findViewById(R.id.bt_dialog_cancel);
		
		bt_dialog_download.setOnClickListener(this);
		bt_dialog_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only cancel is handled; any other click falls to default and does nothing.
		switch (v.getId()) {
		case R.id.bt_dialog_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

}
