/*
 * Requests a password reset, which sends a new password to the user's security email. The user
 * name and email are checked locally, then posted with action "sendpassword". The server's integer
 * code picks the outcome. On success the stored login is cleared, the login screen is opened, and
 * RESULT_OK is returned to the caller. Every other code shows a dialog and leaves the screen open
 * so the user can retry.
 */
package com.zenteno.youxihezi.activities.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.pkg.PkgDialog;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

/**
 * 忘记密码
 *
 */
public class ForgetPwdActivity extends BaseActivity {

	private EditText mNameEditText;
	private EditText mEmailEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		
		mNameEditText = (EditText)findViewById(R.id.forget_name);
		mEmailEditText = (EditText)findViewById(R.id.forget_email);
		
		findViewById(R.id.common_title).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.common_title)).setText("忘记密码");
		findViewById(R.id.btn_forget_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit(){
		String name = mNameEditText.getEditableText().toString();
		String email = mEmailEditText.getEditableText().toString();
		// Checks run in a fixed order: user name, then empty email, then email format. Only the
		// first failure is shown, and no request is sent.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入用户名");
		} else if (TextUtils.isEmpty(email)) {
			showToast("请输入邮箱");
		} else if (!TextUtils.isEmpty(email) && !Globals.isEmail(email)) {
			showToast("请慎重填写，您的新密码会发送到您填写的邮箱里");
		} else {
			showProgressDialog("");
			RequestParams params = new RequestParams();
			params.add("username", name);
			params.add("action", "sendpassword");
			params.add("email", email);
			RequestTask.doPost("http://data.gamebox.example/YouXi.ashx", Integer.class,
					params, new RequestListener() {
				@Override
				public void onSuccess(Object result) {
					goneProgressDialog();
					Integer value = (Integer)result;
					// Code -1 means no security email is set, -2 means the email does not match,
					// and 1 means the new password was sent. Any other value shows a generic
					// failure.
					if(value.intValue() == -1){
						new PkgDialog(mActivity).setContentText("您未设置密保邮箱，请联系QQ：10000000找回密码")
						.setOKButton("确定").setCancelText("取消")
						.setOnTipListener(new PkgDialog.OnTipListener() {
							@Override
							public void onTips() {
							}
						}).show();
					}else if(value.intValue() == -2){
						new PkgDialog(mActivity).setContentText("您填写密保邮箱错误，请重新填写")
						.setOKButton("确定").setCancelText("取消")
						.setOnTipListener(new PkgDialog.OnTipListener() {
							@Override
							public void onTips() {
							}
						}).show();
					}else if(value.intValue() == 1){
						showToast("您的新密码已成功发送到您的邮箱！");
						// The stored login is cleared because its credentials no longer match
						// after the reset. Then the login screen opens.
						DataUtils.clearUser(mActivity);
						startActivityForLogin(0);
						// setResult must come before finish so that the calling activity receives
						// RESULT_OK.
						setResult(RESULT_OK);
						finish();
					}else{
						new PkgDialog(mActivity).setContentText("重设密码失败，请重试！")
						.setOKButton("确定").setCancelText("取消")
						.setOnTipListener(new PkgDialog.OnTipListener() {
							@Override
							public void onTips() {
							}
						}).show();
					}
				}
				
				@Override
				public void onFailure(String errorMsg) {
					goneProgressDialog();
					showToast(errorMsg);
				}
			});
			
		}
	}
	
}
