/*
 * Confirmation dialog for deleting a DataPackage, built on the update_dialog layout with its extra
 * confirmation text hidden and its title and message rewritten. The constructor shows it at once.
 * The delete button hands the package and context to the PkgDownloadDeleted callback, and both
 * buttons then dismiss the dialog.
 */
package com.zenteno.youxihezi.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.interfaces.PkgDownloadDeleted;
import com.zenteno.youxihezi.model.DataPackage;

public class PkgDeleteDialog extends Dialog implements View.OnClickListener {

	Context mContext;
	DataPackage mRomInfo;
	PkgDownloadDeleted mOnDelete;

	TextView tv_dialog_romname;
	TextView tv_title;
	Button bt_dialog_delete;
	Button bt_dialog_cancel;
	TextView tv_delete_sure;

	public PkgDeleteDialog(Context context, int theme, DataPackage aRomInfo,
			PkgDownloadDeleted aOnDelete) {
		super(context, theme);
		mContext = context;
		mRomInfo = aRomInfo;
		mOnDelete = aOnDelete;
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		tv_dialog_romname = (TextView) view.findViewById(R.id.tv_dialog_romname);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		bt_dialog_delete = (Button) view.findViewById(R.id.bt_dialog_delete);
		bt_dialog_cancel = (Button) view.findViewById(R.id.bt_dialog_cancel);
		tv_delete_sure = (TextView) view.findViewById(R.id.tv_delete_sure);

		tv_dialog_romname.setText("\n确认删除" + aRomInfo.getName() + "?\n");

		tv_delete_sure.setVisibility(View.GONE);
		tv_title.setText("确认");

		bt_dialog_delete.setOnClickListener(this);
		bt_dialog_cancel.setOnClickListener(this);

		setContentView(view);
		// Touching outside closes the dialog without going through onClick, so the callback is not
		// called.
		setCanceledOnTouchOutside(true);
		
		this.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_delete:
			mOnDelete.setDownloadDelete(mRomInfo, mContext);
			break;

		case R.id.bt_dialog_cancel:
			break;

		default:
			break;
		}
		// Runs after either button, so the dialog closes whether or not deletion was requested.
		this.dismiss();
	}

}
