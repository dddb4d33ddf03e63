/*
 * Changes the password of the user whose id arrives in the "user_id" extra. submit checks the
 * three fields locally, then posts the MD5-hashed, uppercased old and new passwords through
 * RequestTask. A server result of 1 opens login, clears the stored user and returns RESULT_OK. The
 * forget-password button starts ForgetPwdActivity with request code 1, and an OK result from it
 * also finishes this screen with RESULT_OK.
 */
package com.zenteno.youxihezi.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.rsa.MD5Helper;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/*
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private Button mForgetPwdButton;
	private EditText mNewEditText;
	private EditText mAginEditText;
	private String mUserID;
	private EditText mOldEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		mUserID = getIntent().getStringExtra("user_id");
		setupView();
	}

	private void setupView() {
		((TextView) findViewById(R.id.common_title)).setText("修改密码");
		findViewById(R.id.submit_pwd).setVisibility(View.VISIBLE);
		findViewById(R.id.submit_pwd).setOnClickListener(this);
		mForgetPwdButton = (Button) findViewById(R.id.submit_pwd);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mForgetPwdButton.setVisibility(View.VISIBLE);
		mForgetPwdButton.setOnClickListener(this);
		mOldEditText = (EditText) findViewById(R.id.pwd_old);
		mNewEditText = (EditText) findViewById(R.id.pwd_new);
		mAginEditText = (EditText) findViewById(R.id.pwd_agin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			submit();
			break;
		
		case R.id.submit_pwd:
			Intent intent = new Intent(mActivity, ForgetPwdActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
	}

	private void submit() {
		// The checks run in order (old empty, then new or repeat empty, then mismatch); only the
		// first failing check shows a toast, and no request is sent.
		String old = mOldEditText.getEditableText().toString();
		if(TextUtils.isEmpty(old)){
			showToast("请输入原始密码");
			return;
		}
		
		String newPwd = mNewEditText.getEditableText().toString();
		String aginPwd = mAginEditText.getEditableText().toString();
		if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(aginPwd)){
			showToast("请输入新密码");
			return;
		}
		if(!newPwd.equals(aginPwd)){
			showToast("两次输入的密码不匹配");
			return;
		}
		
		showProgressDialog("");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "resetpassword"));
		params.add(new BasicNameValuePair("userid", mUserID));
		// Both passwords get the same transform, MD5 and then uppercase.
		params.add(new BasicNameValuePair("oldpassword", MD5Helper
				.MD5Encode(old).toUpperCase()));
		params.add(new BasicNameValuePair("newpassword", MD5Helper
				.MD5Encode(newPwd).toUpperCase()));
		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, Integer.class, 1,
				new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						goneProgressDialog();
						Integer flag = (Integer) result;
						// Any value other than 1 is reported as a wrong password, and the screen
						// stays open.
						if (flag == 1) {
							showToast("密码修改成功 ，请重新登录");
							startActivityForLogin(0);
							DataUtils.clearUser(mActivity);
							setResult(RESULT_OK);
							finish();
						} else {
							showToast("您的密码输入有误");
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						showToast(errorMsg);
					}
				});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request code 1 is the one used for ForgetPwdActivity, so a successful reset there also
		// closes this screen.
		if (arg0 == 1 && arg1 == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
