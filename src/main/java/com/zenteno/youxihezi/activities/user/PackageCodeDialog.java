/*
 * Shows a code in a dialog with copy and back buttons. Both buttons close the dialog; copy first
 * puts the code on the clipboard and shows a toast.
 */
package com.zenteno.youxihezi.activities.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.util.ToastUtils;

public class PackageCodeDialog extends Dialog implements View.OnClickListener {
	private ClipboardManager mClipBoardManager;
	private String mCode;
	private TextView mCodeTextView;
	private Context mContext;

	public PackageCodeDialog(Context context, String code) {
		super(context, R.style.mydialog);
		mContext = context;
		this.mClipBoardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		this.mCode = code;
		initContentView();
	}

	private void initContentView() {
		setContentView(R.layout.dialog_package_code);
		mCodeTextView = (TextView) findViewById(R.id.package_code);
		mCodeTextView.setText(mCode);
		findViewById(R.id.package_copy).setOnClickListener(this);
		findViewById(R.id.package_back).setOnClickListener(this);
	}

	/**
	 * Uses android.content.ClipboardManager, which needs API 11, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.package_copy:
			mClipBoardManager.setText(mCode);
			ToastUtils.show(mContext, "已复制成功");
			break;
		}
		// Outside the switch, so every click, including back, dismisses the dialog.
		dismiss();
	}
}
