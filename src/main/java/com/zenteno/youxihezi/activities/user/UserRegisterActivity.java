/*
 * Registers a new account. A TextWatcher on the name field caps its weighted length at 6, where
 * ASCII characters count as half. register checks the form, then encrypts the password hash and
 * device ID exactly as UserLoginActivity does and posts action "createuserrsa". The server replies
 * with an integer. A positive value is the new user's ID: a LoginInfo is saved and the screen
 * returns RESULT_OK, which also closes the login screen. -1 and -2 get their own messages, and any
 * other value gets a general failure message.
 */
package com.zenteno.youxihezi.activities.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.rsa.MD5Helper;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Upper bound on the weighted name length: 6 Chinese characters or 12 ASCII letters, as
	 * calculateLength counts them.
	 */
	private static final int MAX_COUNT = 6;
	private EditText mNameEditText;
	private EditText mPasswordEditText;
	private EditText mConfirmEditText;
	private EditText mCommendEditText;
	private EditText mEmailEditText;
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The selection is read before any deletion so the loop can remove text just in front
			// of the cursor.
			editStart = mNameEditText.getSelectionStart();
			editEnd = mNameEditText.getSelectionEnd();
			// The watcher detaches itself so the deletions in the loop do not call
			// afterTextChanged again; it is re-attached at the end.
			mNameEditText.removeTextChangedListener(mTextWatcher);

			// Each pass deletes from one before the selection start up to the selection end, moves
			// the cursor back, and shows the toast. With 12 letters and a 13th typed at the end,
			// the length is round(6.5), which is 7, so one pass removes that letter.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
				showToast("中文不超过6个字，字母不超过12个字符");
			}
			// Puts the cursor back where the last deletion ended.
			mNameEditText.setSelection(editStart);
			mNameEditText.addTextChangedListener(mTextWatcher);
		}

		// Characters with codes 1 to 126 add 0.5 and all others add 1. Math.round then rounds
		// halves up, so "ab中" gives 2 and 13 letters give 7.
		private long calculateLength(CharSequence c) {
			double len = 0;
			for (int i = 0; i < c.length(); i++) {
				int tmp = (int) c.charAt(i);
				if (tmp > 0 && tmp < 127) {
					len += 0.5;
				} else {
					len++;
				}
			}
			return Math.round(len);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_layout);
		setupView();
	}

	private void setupView() {
		findViewById(R.id.common_title).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.common_title)).setText("注册");

		findViewById(R.id.register_submit).setOnClickListener(this);
		mNameEditText = (EditText) findViewById(R.id.register_name);
		mNameEditText.addTextChangedListener(mTextWatcher);
		mPasswordEditText = (EditText) findViewById(R.id.register_pwd);
		mConfirmEditText = (EditText) findViewById(R.id.register_comfirm_pwd);
		mCommendEditText = (EditText) findViewById(R.id.register_commend_user);
		mEmailEditText = (EditText) findViewById(R.id.register_email);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_submit: {
			register();
			break;
		}
		default:
			break;
		}
	}

	private void register() {
		// 首先验证数据的完整性
		final String name = mNameEditText.getEditableText().toString();
		String pwd = mPasswordEditText.getEditableText().toString();
		String cpwd = mConfirmEditText.getEditableText().toString();
		String commendUser = mCommendEditText.getEditableText().toString();
		final String email = mEmailEditText.getEditableText().toString();

		// The checks run in order and stop at the first failure: name or password empty, name
		// shorter than 3 characters (plain char count, not weighted), confirmation missing or
		// different, and email empty or rejected by Globals.isEmail.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			showToast("用户名或密不能为空！");
			return;
		}
		if (!TextUtils.isEmpty(name) && name.length() < 3) {
			showToast("用户名至少要三个字符哦！");
			return;
		}
		if (TextUtils.isEmpty(cpwd) || !pwd.equals(cpwd)) {
			showToast("您两次输入的密码不一样！");
			return;
		}
		if (TextUtils.isEmpty(email) || !Globals.isEmail(email)) {
			showToast("请慎重填写，密码忘记了，可以通过邮箱找回来哦");
			return;
		}
		showProgressDialog("请稍等...");
		AppPeizhiMyPref pref = new AppPeizhiMyPref(mActivity);
		// Same scheme as login: the upper-cased MD5 hex is RSA-encrypted with the stored public
		// key, and it is final so the success callback can save it.
		final String md5Pwd = RsaHelper.encryptDataFromStr(MD5Helper.MD5Encode(pwd).toUpperCase(), pref.getRsapbk());
		String deviceID = RsaHelper.encryptDataFromStr(pref.getString("DeviceUniqueID"), pref.getRsapbk());
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "createuserrsa"));
		params.add(new BasicNameValuePair("Name", name));
		params.add(new BasicNameValuePair("Password", md5Pwd));
		params.add(new BasicNameValuePair("DeviceID", deviceID));
		// CommendUser is sent even when the field is empty.
		params.add(new BasicNameValuePair("CommendUser", commendUser));
		params.add(new BasicNameValuePair("Email", email));
		String pushuserid = pref.getString("pushuserid");
		String pushchannelid = pref.getString("pushchannelid");
		if (!TextUtils.isEmpty(pushuserid) && !TextUtils.isEmpty(pushchannelid)) {
			params.add(new BasicNameValuePair("PushUserID", pushuserid));
			params.add(new BasicNameValuePair("PushChannelID", pushchannelid));
		}
		// The reply is parsed as an Integer, which carries either the new ID or a status code.
		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, Integer.class, 1,
				new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						goneProgressDialog();
						Integer userid = (Integer) result;
						if (userid > 0) {
							AppPeizhiMyPref pref = new AppPeizhiMyPref(mActivity);
							String rsaUserID = RsaHelper.encryptDataFromStr(userid + "", pref.getRsapbk());
							LoginInfo info = new LoginInfo();
							info.setId(userid);
							info.setUserid(rsaUserID);
							info.setUserName(name);
							info.setPassword(md5Pwd);
							info.setEmail(email);
							// A new account is saved with level 1, medals "1" and zero topic and
							// reply counts. The avatar, check-ins and JiFen are left unset.
							info.setLevel(1);
							info.setMedals("1");
							info.setBBSTopicNums(0);
							info.setBBSReplyNums(0);
							DataUtils.saveLoginUser(mActivity, info);
							showToast("注册成功！");
							// UserLoginActivity sees RESULT_OK for REQUEST_CODE_REGISTER and
							// closes as well, so the user returns signed in.
							setResult(RESULT_OK);
							finish();
						} else if (userid == -1) {
							showToast("用户名已存在，换一个试试？");
						} else if (userid == -2) {
							showToast("您今天已经注册过了，明天再来");
						} else {
							showToast("注册失败，请稍后再试！");
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						// The server's errorMsg is not shown; every transport failure gets the
						// same general message.
						showToast("注册失败，请稍后再试！");
					}
				});
	}
}
