/*
 * Shows one points task fetched from the server by the id in the launching intent, and lets a
 * logged-in user join it. onCreate binds the views and reads the stored login. requestDetail then
 * posts the task id, a user id and an RSA-encrypted device id. On success the parsed MakeJiFen is
 * kept in mJiFen, and initData fills the views and picks the join button's state. An enabled
 * button checks the user's points and level against the task's minimums before opening
 * TakeIntegralActivity, and any activity result re-reads the login and repeats the request so the
 * screen is redrawn.
 */
package com.zenteno.youxihezi.activities.integral;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.MakeJiFen;
import com.zenteno.youxihezi.model.MakeJifenUser;
import com.zenteno.youxihezi.rsa.RsaHelper;
import com.zenteno.youxihezi.util.AppPeizhiMyPref;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TaskActivity extends BaseActivity implements View.OnClickListener {
	private TextView mIntegralTextView;
	private TextView mTitleTextView;
	private TextView mJifenTextView;
	private Button mIntegralButton;
	private TextView mDateTextView;
	private ImageView mIntegralImageView;
	private TextView mNumberTextView;
	private TextView mExchangeTextView;
	private TextView mTipTextView;

	private MakeJiFen mJiFen;
	/**
	 * Task id from the "integral_id" extra, -1 when the extra is absent; it is sent unchanged as
	 * the request's id parameter.
	 */
	private int mJiFenID;
	/**
	 * 70dp converted to pixels, used as both width and height when loading the task image.
	 */
	private int px70;
	/**
	 * Cached login, null when nobody is logged in; onClick reads points and level from it, and
	 * requestDetail picks the user id from it.
	 */
	private LoginInfo mLogin;

	/**
	 * The login's user id, or with no login the string "0" encrypted with the stored RSA public
	 * key.
	 */
	private String mUserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_detail);
		setupView();
	}

	private void setupView() {
		mJiFenID = getIntent().getIntExtra("integral_id", -1);
		((TextView) findViewById(R.id.common_title)).setText("任务详情");
		mIntegralTextView = (TextView) findViewById(R.id.ranking_my);
		mIntegralTextView.setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.integral_title);
		mIntegralImageView = (ImageView) findViewById(R.id.integral_pic);
		mJifenTextView = (TextView) findViewById(R.id.integral_jifen);
		mDateTextView = (TextView) findViewById(R.id.integral_date);
		mNumberTextView = (TextView) findViewById(R.id.integral_count);
		mExchangeTextView = (TextView) findViewById(R.id.integral_exchange);
		mIntegralButton = (Button) findViewById(R.id.integral_get);
		mTipTextView = (TextView) findViewById(R.id.integral_tip);
		px70 = Constant.dip2px(mActivity, 70.0F);

		// mLogin has to be set before requestDetail, which chooses the user id from it.
		mLogin = DataUtils.getLoginUser(mActivity);
		// Both request callbacks hide this dialog.
		showProgressDialog("");
		requestDetail();
	}

	/**
	 * Runs only after a non-null result is stored in mJiFen, and again after each refresh, so
	 * every view, including the button's enabled state and listener, is set anew on each call.
	 */
	private void initData() {
		mTitleTextView.setText(mJiFen.getName());
		loadImage(mJiFen.getImageUrl(), mIntegralImageView, px70, px70, null);
		int color_ = getResources().getColor(R.color.red);
		String addText;
		// Positive values get an explicit plus sign and negatives keep the minus from string
		// conversion: 5 shows as +5, -3 as -3, and 0 as 0.
		if (mJiFen.getJifen()==0)
			addText = mActivity.getString(R.string.integral_add, mJiFen.getJifen());
		else if (mJiFen.getJifen()>0)
			addText = mActivity.getString(R.string.integral_add, "+" + mJiFen.getJifen());
		else
			addText = mActivity.getString(R.string.integral_add, "" + mJiFen.getJifen());
		// Colors everything after the first full-width colon; if the text has none, indexOf gives
		// -1, the start becomes 0 and the whole text is colored.
		mJifenTextView
				.setText(Globals.createSpannableText(addText, addText
						.indexOf("：") + 1, addText.length(), color_));
		String text = mActivity.getString(R.string.integral_date,
				FileUtil.formateYMDJoin(mJiFen.getStartDate()),
				FileUtil.formateYMDJoin(mJiFen.getEndDate()));
		int color = getResources().getColor(R.color.blue);
		mDateTextView.setText(Globals.createSpannableText(text, text
				.indexOf("：") + 1, text.length(), color));
		
		String text_ = mActivity.getString(
				R.string.integral_event_number, mJiFen.getUseCount(),
				mJiFen.getCount());
		
		// The first colored range is taken to start right after the first colon and is exactly as
		// long as the used count, so a count of 12 colors two characters.
		int start1 = text_
				.indexOf("：") + 1;
		int end1 = start1 + ("" + mJiFen.getUseCount()).length();
		
		// The second range runs from after the last colon to the end, so it covers the total count
		// when that is the last value in the format.
		int start2 = text_.lastIndexOf("：") + 1;
		int end2 = text_.length();
		int endColor = getResources().getColor(R.color.trueblack);
		mNumberTextView.setText(BaseActivity.createSpannableText(text_, start1, end1, start2, end2, color_,endColor));
		
		mExchangeTextView.setText(mJiFen.getContent());

		// The tip is hidden only when the task has neither a minimum points value nor a required
		// level.
		if (mJiFen.getLowerJifen() == 0 && mJiFen.getLevelID() == 0)
			goneView(mTipTextView);
		else {
			String text1 = "";
			// Both requirements give one combined message; otherwise only one of them is non-zero,
			// so at most one of the assignments below runs.
			if (mJiFen.getLowerJifen() != 0 && mJiFen.getLevelID() != 0) {
				text1="该任务需要" + mJiFen.getLowerJifen() + "积分,等级为"
						+ mJiFen.getLevelID() + "才能参加";
				
			} else {
				if (mJiFen.getLevelID() != 0) {
					text1 = "等级为" + mJiFen.getLevelID() + "才能参加";
				}
				if (mJiFen.getLowerJifen() != 0) {
					text1 = "该任务需要" + mJiFen.getLowerJifen() + "积分,才能参加";
				}
			}
			mTipTextView.setText(text1);
			showView(mTipTextView);
		}
		// Button states are checked in priority order. An ended task (status 2, end date passed,
		// or every slot used) beats not started (status 0), which beats the user already at step
		// 3. Only the remaining case enables the button and attaches this activity as its click
		// listener.
		if (mJiFen.getStatus() == 2
				|| FileUtil.isDated(mJiFen.getEndDate())
				|| mJiFen.getCount() == mJiFen.getUseCount()) {
			mIntegralButton.setText("已完结");
			mIntegralButton.setEnabled(false);
			mIntegralButton.setTextColor(getResources().getColor(
					R.color.task_over));
			mIntegralButton.setBackgroundColor(getResources().getColor(
					R.color.bg_task_over));
		} else {
			if (mJiFen.getStatus() == 0) {
				mIntegralButton.setText("未开始");
				mIntegralButton.setEnabled(false);
				mIntegralButton.setTextColor(getResources().getColor(
						R.color.task_unstart));
				mIntegralButton.setBackgroundColor(getResources().getColor(
						R.color.bg_task_unstart));
			} else {
				MakeJifenUser mju = mJiFen.getHaveUser();
				if (mju != null && mju.getStep() == 3) {
					mIntegralButton.setText("已完成");
					mIntegralButton.setEnabled(false);
					mIntegralButton.setTextColor(getResources().getColor(
							R.color.task_over));
					mIntegralButton.setBackgroundColor(getResources().getColor(
							R.color.bg_task_over));
				} else {
					mIntegralButton.setText("立即参加");
					mIntegralButton.setEnabled(true);
					mIntegralButton.setTextColor(getResources().getColor(
							R.color.white));
					mIntegralButton
							.setBackgroundResource(R.drawable.bg_selector_red_button);
					mIntegralButton.setOnClickListener(this);
				}
			}
		}

		// With no login the points label is hidden.
		if (mLogin == null) {
			goneView(mIntegralTextView);
		} else {
			setMyIntegralText(mIntegralTextView, "" + mLogin.getJiFen());
		}
	}

	/**
	 * 请求详细参数
	 */
	private void requestDetail() {
		// Supplies the RSA public key and the stored device unique id used below.
		AppPeizhiMyPref appPeizhi = new AppPeizhiMyPref(mActivity);
		if (mLogin != null) {
			mUserID = mLogin.getUserid();
		} else {
			mUserID = RsaHelper.encryptDataFromStr("0", appPeizhi.getRsapbk());
		}
		// The device id is encrypted with the same public key and sent as XCheck.
		String deviceID = RsaHelper.encryptDataFromStr(
				appPeizhi.getString("DeviceUniqueID"), appPeizhi.getRsapbk());

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getmakejifen"));
		params.add(new BasicNameValuePair("UserID", mUserID));
		params.add(new BasicNameValuePair("id", "" + mJiFenID));
		params.add(new BasicNameValuePair("XCheck", deviceID));
		// The response is parsed as a MakeJiFen; a null result only hides the dialog and leaves
		// the views as they were.
		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, MakeJiFen.class,
				1, new RequestListener() {
					@Override
					public void onSuccess(Object result) {
						goneProgressDialog();
						mJiFen = (MakeJiFen) result;
						if (mJiFen != null) {
							initData();
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						// On failure the screen keeps whatever it last showed and the error text
						// appears as a toast.
						goneProgressDialog();
						showToast(errorMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integral_get:
			// Without a login the user is sent to log in instead of joining.
			if (mLogin == null) {
				startActivityForLogin(0);
			} else {
				// Points are checked before level, so a user short of both sees only the points
				// message; each failed check returns without launching anything.
				if (mLogin.getJiFen() < mJiFen.getLowerJifen()) {
					String str = "该任务需要" + mJiFen.getLowerJifen()+"积分才能参加，您当前的积分为"+mLogin.getJiFen()+"，赶紧去做任务或签到赚取积分吧";
					showToast(str);
					return;
				}
				if (mLogin.getLevel() < mJiFen.getLevelID()) {
					showToast("该任务需要"+mJiFen.getLevelID()+"等级才能参加，您当前的等级为"+mLogin.getLevel()+",赶紧去做讨论区发帖升级吧");
					return;
				}
				// The task's product id, content, reward, days, open count and download url are
				// passed on; the id is put as a string here.
				Intent task_intent = new Intent(mActivity,
						TakeIntegralActivity.class);
				task_intent.putExtra("productid", mJiFen.getProductID());
				task_intent.putExtra("integral_id", "" + mJiFen.getID());
				task_intent.putExtra("integral_content", mJiFen.getContent());
				task_intent.putExtra("jifen", mJiFen.getJifen());
				task_intent.putExtra("integral_day", mJiFen.getDays());
				task_intent.putExtra("integral_count", mJiFen.getOpenCount());
				task_intent.putExtra("download_url", mJiFen.getUrl());
				// Progress extras (last update date as yyyy/MM/dd, step, and user open count) are
				// added only when the user already has a record for this task.
				if (mJiFen.getHaveUser() != null) {
					MakeJifenUser mjfu = mJiFen.getHaveUser();
					task_intent.putExtra("jifen_date", FileUtil.formateYMD(
							mjfu.getUpdateDate(), "yyyy/MM/dd"));
					task_intent.putExtra("makejifenuser", mjfu.getStep());
					task_intent.putExtra("open_count", mjfu.getUserOpenCount());
				}
				startActivityForResult(task_intent, 10001);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Colors start to end with color and end to the text's end with endColor; with
	 * SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a span's end extends that span.
	 */
	public static SpannableString createSpannableText(String text, int start, int end,int color,int endColor) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(endColor), end, text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}

	@Override
	protected void onResume() {
		// Refreshing here lets the join checks in onClick use points and level that changed while
		// this screen was hidden.
		mLogin = DataUtils.getLoginUser(mActivity);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result, whatever its codes, re-reads the login and refetches the task,
		// which calls initData again with fresh data.
		mLogin = DataUtils.getLoginUser(mActivity);
		requestDetail();
	}

}
