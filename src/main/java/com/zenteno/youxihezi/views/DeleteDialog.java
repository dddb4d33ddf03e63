/*
 * Confirmation dialog for deleting one game. It shows a question built from a name the caller
 * supplies, and when the delete button is pressed it hands the stored Game and Context to the
 * DownloadDeleted callback. Views are bound in the constructor, so setDialogMsg can be called
 * right after construction and before show.
 */
package com.zenteno.youxihezi.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.interfaces.DownloadDeleted;
import com.zenteno.youxihezi.model.Game;

public class DeleteDialog extends Dialog implements
		android.view.View.OnClickListener {
	Context mContext;
	Button bt_dialog_delete, bt_dialog_cancel;
	TextView tv_dialog_romname;
	TextView tv_title;
	TextView tv_delete_sure;
	DownloadDeleted mOnDelete;
	Game mRomInfo;
	public DeleteDialog(Context context, int theme,
			Game aRomInfo,DownloadDeleted aOnDelete) {
		super(context, theme);
		mContext=context;
		mRomInfo=aRomInfo;
		mOnDelete=aOnDelete;
		setContentView(R.layout.update_dialog);
		setupView();
	}

	/**
	 * Must run after setContentView, because findViewById looks the views up in the update_dialog
	 * layout; the extra confirmation text view is hidden so only the question shows.
	 */
	private void setupView() {
		tv_dialog_romname=(TextView)findViewById(R.id.tv_dialog_romname);
		tv_title=(TextView)findViewById(R.id.tv_title);
		bt_dialog_delete=(Button)findViewById(R.id.bt_dialog_delete);
		bt_dialog_cancel=(Button)findViewById(R.id.bt_dialog_cancel);
		tv_delete_sure=(TextView)findViewById(R.id.tv_delete_sure);
		tv_delete_sure.setVisibility(View.GONE);
		tv_title.setText("确认");
		bt_dialog_delete.setOnClickListener(this);
		bt_dialog_cancel.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * A null or empty msg keeps the name view's current text. Returns this so calls can be
	 * chained, e.g. new DeleteDialog(...).setDialogMsg(name).show().
	 */
	public DeleteDialog setDialogMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			tv_dialog_romname.setText("\n确认删除" + msg + "?\n");
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_delete:
			mOnDelete.setDownloadDelete(mRomInfo, mContext);
			break;
		}
		
		// Runs for every click, so both buttons close the dialog; the delete button fires the
		// callback first.
		dismiss();
	}

}
