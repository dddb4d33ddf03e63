/*
 * Signs a member in and caches the returned user and token. onCreate skips the form when a user is
 * already logged in, unless FROM_ADAPTER is 1. login checks that both fields are filled, sends the
 * request, and treats the reply as a success only when it carries a user id above 0. loginSuccess
 * picks the next screen and closes this one in both cases.
 */
package com.zenteno.youxihezi.activities.weigame.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.Token;
import com.zenteno.youxihezi.rsa.MD5Helper;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.net.RequestListener;

import egret.egretruntimelauncher.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 微游会员登录。
 * 从游戏列表(FROM_ADAPTER==1)进入时，登录成功后带着原有的启动参数进入游戏；
 * 其它情况登录成功后进入会员中心。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String FROM_ADAPTER = "FROM_ADAPTER";

	private EditText mNameEditText;
	private EditText mPasswordEditText;
	private int mFromAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than 1, including a missing extra that defaults to 0, is treated as an
		// ordinary entry.
		mFromAdapter = getIntent().getIntExtra(FROM_ADAPTER, 0);
		// 已登录时直接进入会员中心(退出登录后进入时缓存已清空)
		if (isLogin() && mFromAdapter != 1) {
			startActivity(new Intent(mActivity, UserCenterActivity.class));
			// Finishing keeps this screen off the back stack; return skips the layout setup,
			// because the activity is closing.
			finish();
			return;
		}
		setContentView(R.layout.weigame_login);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.user_login).setOnClickListener(this);
		mNameEditText = (EditText) findViewById(R.id.login_name);
		mPasswordEditText = (EditText) findViewById(R.id.login_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.user_login:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		String uname = getEditTextStr(mNameEditText);
		String upwd = getEditTextStr(mPasswordEditText);
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(upwd)) {
			showToast("用户名或密码不能为空！");
			return;
		}
		showProgressDialog("请稍等...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("Name", uname);
		// The password is sent as MD5Encode's result converted to upper case, never as plain text.
		params.put("Password", MD5Helper.MD5Encode(upwd).toUpperCase());
		requestPost("http://data.gamebox.example/CloudGame.ashx?action=login", params, Token.class,
				new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						// The dialog is hidden first on both paths, so it never stays up after the
						// request ends.
						goneProgressDialog();
						Token token = (Token) result;
						// A null token, missing Data, or a user id of 0 or below all count as
						// wrong credentials.
						if (token != null && token.getData() != null && token.getData().getUserid() > 0) {
							// Both the user and the token are cached before the next screen
							// starts.
							DataUtils.cacheUser(mActivity, token);
							DataUtils.cacheWeigameToken(mActivity, token.getToken());
							showToast("登录成功！");
							loginSuccess();
						} else {
							showToast("登录失败，用户名或密码错误！");
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						showToast("登录失败，请稍后再试！");
					}
				});
	}

	// 登录成功:从游戏列表进入的继续启动游戏，否则进入会员中心
	private void loginSuccess() {
		Intent intent;
		if (mFromAdapter == 1) {
			intent = new Intent(mActivity, WebViewActivity.class);
			// Copies every extra from the Intent that opened this screen, so the game screen gets
			// the parameters this screen was opened with; FROM_ADAPTER is then removed so it does
			// not reach that screen.
			intent.putExtras(getIntent());
			intent.removeExtra(FROM_ADAPTER);
		} else {
			intent = new Intent(mActivity, UserCenterActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
