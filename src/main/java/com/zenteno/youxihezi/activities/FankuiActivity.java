/*
 * Collects a feedback title, contact and content, rejects any that is blank after trimming, and
 * posts them as form pairs on a background PostThread whose reply arrives in mHandler. A reply
 * whose text parses as true builds a Yijian record with the current date, returns it to the caller
 * with result code 1 and closes the screen, while anything else shows a failure toast. The back
 * button or a long enough rightward swipe also closes the screen.
 */
package com.zenteno.youxihezi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Yijian;
import com.zenteno.youxihezi.net.PostThread;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FankuiActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_contact;
	private EditText et_content;
	private EditText et_title;
	private Button bt_share_back,bt_commit;
	/**
	 * Kept as fields because mHandler reads them later to fill the Yijian record.
	 */
	private String title,content,contact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);
		findViews();
	}

	private void findViews() {
		et_contact = (EditText) findViewById(R.id.et_contact);
		et_content = (EditText) findViewById(R.id.et_content);
		et_title = (EditText) findViewById(R.id.et_title);
		bt_share_back = (Button) findViewById(R.id.bt_share_back);
		bt_share_back.setOnClickListener(this);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		AppPeizhiMyPref pref = new AppPeizhiMyPref(mActivity);
		String deviceName = pref.getString("DeviceName");
		// Prefills the content box from a format string with the device name stored in
		// preferences.
		String content = getString(R.string.pinglun_content, deviceName);
		et_content.setText(content);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.bt_share_back:
			finish();
			break;
		case R.id.bt_commit:
			 title = et_title.getText().toString().trim();
			 content = et_content.getText().toString().trim();
			 contact = et_contact.getText().toString().trim();
			// Checked in order title, contact, content, and only the first blank one is reported.
			if("".equals(title)){
				showToast("标题不能为空");
			}else if("".equals(contact)){
				showToast("联系人不能为空");
			}else if("".equals(content)){
				showToast("反馈内容不能为空");
			}else{
				showProgressDialog("正在提交反馈...");
				List<NameValuePair> bs = new ArrayList<NameValuePair>();
				bs.add(new BasicNameValuePair("title", title));
				bs.add(new BasicNameValuePair("content", content));
				bs.add(new BasicNameValuePair("contact", contact));
				new PostThread(mActivity, 116,
						"http://www.feedback.example/api/FeedBackPost_GameBox?", mHandler, bs).start();
			}
			break;
		}
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for both outcomes.
			goneProgressDialog();
			// A null reply or any text other than "true", in any letter case, counts as failure.
			boolean result = Boolean.parseBoolean((String) msg.obj);
			if (result) {
				showToast("反馈成功");
				Yijian yijianFanKui = new Yijian();
				yijianFanKui.setCreateDate_Json(FileUtil
						.getFankuiStandardDateTime());
				yijianFanKui.setContact(contact);
				yijianFanKui.setContent(content);
				yijianFanKui.setName(title);
				Intent intent = new Intent();
				intent.putExtra("yijian", yijianFanKui);
				setResult(1,intent);
				finish();
			} else {
				showToast("反馈失败");
			}
		};
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取手指手按下时的坐标
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// 获取手指离开时的坐标
			float x_up = event.getX();
			// Only a rightward move larger than finish_x closes the screen; the event is passed on
			// to super in every case.
			if (x_up - x > finish_x) {
				finish();// 结束当前acitvity界面
				// 添加activity切换的动画
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
