/*
 * A styled confirmation dialog with a title and OK and Cancel buttons, whose texts are set through
 * chainable setters. Both buttons send their clicks to one onClick, which tells them apart by view
 * id. OK calls the registered OnOKListener and then dismisses. Cancel notifies an optional cancel
 * listener and then cancels.
 */
package com.zenteno.youxihezi.activities.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenteno.youxihezi.R;

/**
 * 退出应用
 *
 */
public class ExitDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView mTitleTextView;
	private Button mOKButton;
	private Button mCancelButton;
	
	public ExitDialog(Context context) {
		super(context, R.style.mydialog);
		// The views are bound in the constructor, so the chained setters can be called right after
		// construction.
		setContentView();
	}

	private void setContentView(){
		setContentView(R.layout.dialog_exit);
		mTitleTextView = (TextView)findViewById(R.id.exit_title);
		mOKButton = (Button)findViewById(R.id.dialog_ok);
		mCancelButton = (Button)findViewById(R.id.dialog_cancel);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}
	
	public ExitDialog setTiltleTextView(String title){
		mTitleTextView.setText(title);
		return this;
	}
	
	public ExitDialog setOKButton(String title){
		mOKButton.setText(title);
		return this;
	}
	
	public ExitDialog setCancelButton(String title){
		mCancelButton.setText(title);
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_ok:
			// dismiss sits inside the null check, so the dialog closes on OK only when an OK
			// listener has been set.
			if(mOnOKlistener != null){
				mOnOKlistener.onOK();
				dismiss();
			}
			break;
		case R.id.dialog_cancel:
			if(mOnCancelListener != null){
				mOnCancelListener.onCancel(this);
			}
			// cancel runs whether or not a cancel listener is present.
			cancel();
			break;
		default:
			break;
		}
	}
	
	private OnOKListener mOnOKlistener;
	public interface OnOKListener{
		/**
		 * 点击确定按钮时的回调
		 */
		void onOK();
	}
	public ExitDialog setOnOKListener(OnOKListener listener){
		this.mOnOKlistener = listener;
		return this;
	}
	
	private DialogInterface.OnCancelListener mOnCancelListener;
	
}
