/*
 * Loading indicator with a frame animation and an optional tip text. The constructor inflates the
 * layout and shows the dialog at once. The animation is started by a Runnable posted to the image
 * view, so it runs on a later pass of the UI thread's queue, after show() returns.
 */
package com.zenteno.youxihezi.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;

public class LoadDialog extends Dialog implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener {
	private String mTipText;
	private TextView mTipTextView;
	private AnimationDrawable aDrawable;

	public LoadDialog(Context context, String tipText) {
		super(context, R.style.mydialog);
		this.mTipText = tipText;
		setCanceledOnTouchOutside(true);
		setContentView();
	}

	private void setContentView() {
		setContentView(R.layout.load_dialog);
		ImageView iv_anim = (ImageView) findViewById(R.id.iv_anim);
		// The image view's drawable must be an AnimationDrawable, or this cast throws.
		aDrawable = (AnimationDrawable) iv_anim.getDrawable();
		mTipTextView = (TextView) this.findViewById(R.id.progress_tips);
		// A null or empty tip keeps the layout's default text.
		if (!TextUtils.isEmpty(mTipText)) {
			mTipTextView.setText(mTipText);
		}
		setOnCancelListener(this);
		show();
		iv_anim.post(new Runnable() {

			@Override
			public void run() {
				aDrawable.start();
			}
		});
	}

	public void setTipTextView(String text) {
		mTipTextView.setText(text);
	}

	/**
	 * Registered in setContentView, so a cancel by back key or outside touch stops the animation
	 * and drops the reference.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		aDrawable.stop();
		aDrawable=null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		aDrawable.stop();
		aDrawable=null;
	}

}
