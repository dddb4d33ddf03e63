/*
 * Lets the logged-in user bind a security email. The screen shows the stored user name, checks the
 * password and email fields, then posts the user id, the hashed password and the email to the
 * server. The server answers with an integer code, and each code opens its own dialog. Only code 1
 * saves the email locally, and only that dialog closes the screen when dismissed.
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
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.rsa.MD5Helper;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

/**
 * 设置邮箱
 *
 */
public class EmailActivity extends BaseActivity {

	private TextView mNameTextView;
	private EditText mPwdEditText;
	private EditText mEmailEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		
		mPwdEditText = (EditText)findViewById(R.id.email_pwd);
		mEmailEditText = (EditText)findViewById(R.id.email_);
		mNameTextView = (TextView)findViewById(R.id.email_user_name);
		
		findViewById(R.id.common_title).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.common_title)).setText("密保设置");
		findViewById(R.id.btn_email).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyEmail();
			}
		});
		
		// There may be no stored login. In that case the name label keeps whatever text the layout
		// gives it.
		LoginInfo info = DataUtils.getLoginUser(mActivity);
		if(info != null){
			mNameTextView.setText(info.getUserName());
		}
	}

	private void modifyEmail(){
		String pwd = mPwdEditText.getEditableText().toString();
		String email = mEmailEditText.getEditableText().toString();
		// Checks run in a fixed order: password, then empty email, then email format. Only the
		// first failure is shown as a toast, and nothing is sent until all three pass.
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
		} else if (TextUtils.isEmpty(email)) {
			showToast("请输入邮箱");
		} else if (!TextUtils.isEmpty(email) && !Globals.isEmail(email)) {
			showToast("请慎重填写，您的新密码会发送到您填写的邮箱里");
		} else {
			showProgressDialog("");
			// A stored login is required here, because getUserid is called on it without a null
			// check.
			LoginInfo info = DataUtils.getLoginUser(mActivity);
			// The server receives the MD5Helper digest of the typed password, upper-cased, and
			// never the plain text.
			String password = MD5Helper.MD5Encode(pwd).toUpperCase();
			RequestParams params = new RequestParams();
			params.add("action", "setemail");
			params.add("UserID", info.getUserid());
			params.add("Password", password);
			params.add("Email", email);
			// The response is parsed as an Integer, and onSuccess reads it as a result code.
			RequestTask.doPost("http://data.gamebox.example/YouXi.ashx", Integer.class,
					params, new RequestListener() {
						@Override
						public void onSuccess(Object result) {
							goneProgressDialog();
							Integer value = (Integer)result;
							// Code -1 means an email is already bound, 1 means success, and -3
							// means a wrong login password. Any other value gets the generic
							// failure message.
							if(value.intValue() == -1){
								new PkgDialog(mActivity).setContentText("已经设置过密保邮箱了")
								.setOKButton("确定").setCancelText("取消")
								.setOnTipListener(new PkgDialog.OnTipListener() {
									@Override
									public void onTips() {
									}
								}).show();
							}else if(value.intValue() == 1){
								// The email is written under the key "user_email" only after the
								// server has confirmed it with code 1.
								DataUtils.putString(mActivity, "user_email", email);
								new PkgDialog(mActivity).setContentText("密保设置成功！")
								.setOKButton("确定").setCancelText("取消")
								.setOnTipListener(new PkgDialog.OnTipListener() {
									@Override
									public void onTips() {
										// Only the success dialog's callback finishes the
										// activity, so the user sees the confirmation before the
										// screen closes.
										finish();
									}
								}).show();
							}else if(value.intValue() == -3){
								new PkgDialog(mActivity).setContentText("登陆密码错误，请重试")
								.setOKButton("确定").setCancelText("取消")
								.setOnTipListener(new PkgDialog.OnTipListener() {
									@Override
									public void onTips() {
									}
								}).show();
							}else{
								new PkgDialog(mActivity).setContentText("设置密保邮箱失败，请重试")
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
							// The progress dialog is hidden on both the success and the failure
							// path.
							goneProgressDialog();
							showToast(errorMsg);
						}
					});
			
		}
	}
	
}
