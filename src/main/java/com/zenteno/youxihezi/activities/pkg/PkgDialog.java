/*
 * Shows a message with a cancel button and a second button. Cancel only dismisses. The second
 * button runs the OnTipListener if one is set, otherwise it opens the game detail page for the
 * stored game ID, and then dismisses. Both constructors inflate the same layout, and the setters
 * return the dialog so calls can be chained.
 */
package com.zenteno.youxihezi.activities.pkg;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;

public class PkgDialog extends Dialog implements View.OnClickListener {

	private BaseActivity mActivity;
	private Button mOkButton;
	private Button mCancelButton;
	private int mGameID;
	private TextView mContentTextView;

	/**
	 * Closes on outside touch and stores the game ID, but leaves mOkButton and mCancelButton
	 * unassigned.
	 */
	public PkgDialog(BaseActivity context, final int gameID) {
		super(context, R.style.mydialog);
		mActivity = context;
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.dialog_pkg_layout);
		mGameID = gameID;
		mContentTextView = (TextView) findViewById(R.id.pkg_content);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		findViewById(R.id.bt_download).setOnClickListener(this);
	}

	/**
	 * Does not close on outside touch; it stores both buttons for setOKButton and setCancelText,
	 * and mGameID keeps its default 0.
	 */
	public PkgDialog(BaseActivity context) {
		super(context, R.style.mydialog);
		mActivity = context;
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.dialog_pkg_layout);
		mContentTextView = (TextView) findViewById(R.id.pkg_content);
		mCancelButton = (Button) findViewById(R.id.bt_cancel);
		mCancelButton.setOnClickListener(this);
		mOkButton = (Button) findViewById(R.id.bt_download);
		mOkButton.setOnClickListener(this);
	}

	public PkgDialog setContentText(String msg) {
		mContentTextView.setText(msg);
		return this;
	}

	public PkgDialog setOKButton(String msg) {
		mOkButton.setText(msg);
		return this;
	}

	public PkgDialog setCancelText(String msg) {
		mCancelButton.setText(msg);
		return this;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.bt_cancel:
			this.dismiss();
			break;
		case R.id.bt_download:
			// 询问游戏的页面
			if (mOnTipListener != null) {
				mOnTipListener.onTips();
			} else {
				mActivity.startActivityForGameDetail(mGameID);
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnTipListener {
		public void onTips();
	}

	private OnTipListener mOnTipListener;

	/**
	 * 按钮点击的事件
	 */
	public PkgDialog setOnTipListener(OnTipListener listener) {
		mOnTipListener = listener;
		return this;
	}
}
