/*
 * Shows the details of one prize, whose ID comes from the intent extra "param_id", and lets the
 * user exchange points for it. `onCreate` binds the views, shows a progress dialog and requests
 * the prize. The success callback stores `mPrize` and calls `initData`, which fills the labels and
 * sets the exchange button's state. A click on an enabled button reloads the login. It then checks
 * points, the minimum balance and the level, and asks for confirmation before `exchangePrize`
 * posts the exchange and turns the result code into a message. `mLogin` and `mPrize` are shared by
 * these steps, and `initData` requires `mPrize` to be set.
 */
package com.zenteno.youxihezi.activities.integral;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.user.ExitDialog;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.Prize;
import com.zenteno.youxihezi.model.PrizeUserResult;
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

public class PrizeActivity extends BaseActivity {

	private LoginInfo mLogin;
	private String mUserID;
	private int mPID;

	private ImageView mPicImageView;
	private TextView mTitleTextView;
	private TextView mJiFenTextView;
	private TextView mCountTextView;
	private TextView mDateTextView;
	private TextView mContentTextView;
	private Button mExchangeButton;
	private TextView mIntegralTextView;
	private TextView mTipTextView;

	private int imageSize;
	private Prize mPrize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prize_info);
		// Falls back to 0 when the extra is missing, and that 0 is then sent as the prize ID.
		mPID = getIntent().getIntExtra("param_id", 0);
		// Null when nobody is logged in; this decides which user ID `requestPrizeInfo` sends and
		// whether the points label is shown.
		mLogin = DataUtils.getLoginUser(mActivity);

		setupView();
	}

	private void setupView() {
		TextView mTitleView = (TextView) findViewById(R.id.common_title);
		mTitleView.setText("兑奖详情");

		mIntegralTextView = (TextView) findViewById(R.id.ranking_my);
		mIntegralTextView.setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.prize_title);
		mPicImageView = (ImageView) findViewById(R.id.prize_pic);
		mJiFenTextView = (TextView) findViewById(R.id.prize_jifen);
		mCountTextView = (TextView) findViewById(R.id.prize_count);
		mDateTextView = (TextView) findViewById(R.id.prize_date);
		mContentTextView = (TextView) findViewById(R.id.prize_content);
		mExchangeButton = (Button) findViewById(R.id.prize_get);
		mTipTextView = (TextView) findViewById(R.id.prize_tip);

		// Converts 70 dp to pixels; the same value serves as both the width and the height of the
		// prize image.
		imageSize = Constant.dip2px(mActivity, 70.0F);

		// Both request callbacks dismiss this dialog, so it closes whether the request succeeds or
		// fails.
		showProgressDialog("");
		requestPrizeInfo();
	}

	private void requestPrizeInfo() {
		if (mLogin != null) {
			mUserID = mLogin.getUserid();
		} else {
			// A guest sends the string "0", encrypted with the stored RSA public key, in place of
			// a real user ID.
			mUserID = RsaHelper.encryptDataFromStr("0",
					new AppPeizhiMyPref(mActivity).getRsapbk());
		}

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "getprize"));
		params.add(new BasicNameValuePair("UserID", mUserID));
		params.add(new BasicNameValuePair("id", "" + mPID));

		new RequestTask("http://data.gamedata.example/YouXi.ashx", params,
				Prize.class, 1, new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						goneProgressDialog();
						// The result is cast to `Prize` because the request named `Prize.class`;
						// `initData` reads every field from it.
						mPrize = (Prize) result;
						initData();
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						showToast(errorMsg);
					}
				});
	}

	private void initData() {
		Resources mRes = getResources();

		mTitleTextView.setText(mPrize.getName());
		loadImage(mPrize.getImageUrl(), mPicImageView, imageSize, imageSize,
				null);

		int redColor = mRes.getColor(R.color.red);
		// `Math.abs` shows the cost as a positive number even when the server sends it negative.
		String jiFenText = getString(R.string.exchange_jifen,
				Math.abs(mPrize.getJifen()));
		// Colors from just after the first full-width colon to the end; for a text like "积分：100",
		// `indexOf` gives 2, so the span covers "100".
		mJiFenTextView.setText(Globals.createSpannableText(jiFenText,
				jiFenText.indexOf("：") + 1, jiFenText.length(), redColor));

		String countText = mRes.getString(R.string.exchange_number,
				mPrize.getUseCount(), mPrize.getCount());
		// The count text has two parts: the used count after the first colon is red, and from the
		// last colon to the end is black. With a used count of 12, `end1` is `start1 + 2`.
		int start1 = countText.indexOf("：") + 1;
		int end1 = start1 + (mPrize.getUseCount() + "").length();
		int start2 = countText.lastIndexOf("：") + 1;
		int end2 = countText.length();
		int endColor = mRes.getColor(R.color.trueblack);

		mCountTextView.setText(BaseActivity.createSpannableText(countText,
				start1, end1, start2, end2, redColor, endColor));

		int blueColor = mRes.getColor(R.color.blue);

		String dateText = getString(R.string.exchange_date,
				FileUtil.formateYMDJoin(mPrize.getStartDate()),
				FileUtil.formateYMDJoin(mPrize.getEndDate()));
		mDateTextView.setText(Globals.createSpannableText(dateText,
				dateText.indexOf("：") + 1, dateText.length(), blueColor));

		// The requirement tip is hidden only when neither a minimum balance nor a level is
		// required.
		if (mPrize.getLowerJifen() == 0 && mPrize.getLevelID() == 0) {
			goneView(mTipTextView);
		} else {
			String text = "";
			// This `else` is reached only when exactly one of the two requirements is nonzero, so
			// at most one of the two inner `if`s sets the text.
			if (mPrize.getLowerJifen() != 0 && mPrize.getLevelID() != 0) {
				text = "您需要" + mPrize.getLowerJifen() + "积分,等级为"
						+ mPrize.getLevelID() + "才能兑换该奖品";
			} else {
				if (mPrize.getLevelID() != 0) {
					text = "等级为" + mPrize.getLevelID() + "才能兑换该奖品";
				}

				if (mPrize.getLowerJifen() != 0) {
					text = "您需要" + mPrize.getLowerJifen() + "积分，才能兑换该奖品";
				}
			}

			mTipTextView.setText(text);
			showView(mTipTextView);
		}

		mContentTextView.setText(mPrize.getContent());

		// status 2: finished, status 0: not started yet
		if (mPrize.getStatus() == 2
				|| FileUtil.isDated(mPrize.getEndDate())
				|| mPrize.getUseCount() == mPrize.getCount()) {
			// The prize counts as finished when its status is 2, its end date has passed, or every
			// unit is used (used count equals total). This check comes before the not-started
			// case.
			mExchangeButton.setText("已完结");
			mExchangeButton.setEnabled(false);
			mExchangeButton.setTextColor(mRes.getColor(R.color.task_over));
			mExchangeButton.setBackgroundColor(mRes
					.getColor(R.color.bg_task_over));
		} else {
			if (mPrize.getStatus() == 0) {
				mExchangeButton.setText("未开始");
				mExchangeButton.setEnabled(false);
				mExchangeButton.setTextColor(mRes
						.getColor(R.color.task_unstart));
				mExchangeButton.setBackgroundColor(mRes
						.getColor(R.color.bg_task_unstart));
			} else {
				// Only this state gets a click listener; the finished and not-started buttons stay
				// disabled.
				mExchangeButton.setText("立即兑奖");
				mExchangeButton.setEnabled(true);

				mExchangeButton.setTextColor(mRes.getColor(R.color.white));
				mExchangeButton
						.setBackgroundResource(R.drawable.bg_selector_red_button);
				mExchangeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The login is read again at click time, so a login completed after the
						// screen loaded is used.
						mLogin = DataUtils.getLoginUser(mActivity);
						if (mLogin == null) {
							// Without a login, the user is sent to log in with request code 0
							// instead of exchanging.
							startActivityForLogin(0);
						} else {
							// Three checks run in order, and each shows a dialog and returns
							// before confirmation: cost above the balance, balance below the
							// minimum, and level below the required one. For example, a cost of
							// -50 with a balance of 30 fails the first check, since 50 > 30.
							if (Math.abs(mPrize.getJifen()) > mLogin.getJiFen()) {
								new PrizeDialog(mActivity).setTitle("积分不足")
										.setContent("积分不够兑换啦？赶紧把盒子君分享给好友，还可以得到更多积分奖励哦！")
										.show();
								return;
							} else {
								if (mLogin.getJiFen() < mPrize.getLowerJifen()) {
									new PrizeDialog(mActivity).setTitle("积分不足")
											.setContent("积分不够兑换啦？赶紧把盒子君分享给好友，还可以得到更多积分奖励哦！")
											.show();
									return;
								} else {
									if (mLogin.getLevel() < mPrize
											.getLevelID()) {
										new PrizeDialog(mActivity).setTitle(
												"等级太低啦")
												.setContent(
														"积分不够兑换啦？赶紧把盒子君分享给好友，还可以得到更多积分奖励哦！")
												.show();
										return;
									}
								}
							}

							// Confirming calls `exchangePrize`; at this point `mLogin` is known to
							// be non-null.
							ExitDialog dialog = new ExitDialog(mActivity)
									.setTiltleTextView("是否确认兑换？")
									.setOnOKListener(new ExitDialog.OnOKListener() {

										@Override
										public void onOK() {
											exchangePrize();
										}
									});
							// Cancelling only dismisses the dialog; nothing is sent.
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				});
			}
		}

		// Uses the login read in `onCreate`; a guest sees no points label.
		if (mLogin == null) {
			goneView(mIntegralTextView);
		} else {
			setMyIntegralText(mIntegralTextView, mLogin.getJiFen() + "");
		}
	}

	/**
	 * Must be called only with `mLogin` set and `mPrize` loaded, because both are read without
	 * checks.
	 */
	private void exchangePrize() {
		showProgressDialog("");

		AppPeizhiMyPref myPref = new AppPeizhiMyPref(mActivity);
		// The stored device ID, encrypted with the RSA public key, is sent as `XCheck`.
		String deviceID = RsaHelper.encryptDataFromStr(
				myPref.getString("DeviceUniqueID"), myPref.getRsapbk());

		String desc = getString(R.string.exchange_desc, mPrize.getJifen() + "",
				mPrize.getName());
		// Removes every "-", so a cost of -50 reads as 50 in the description; hyphens in the prize
		// name are removed too.
		desc = desc.replace("-", "");

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "createprizeuser"));
		params.add(new BasicNameValuePair("UserID", mLogin.getUserid()));
		params.add(new BasicNameValuePair("PrizeID", mPID + ""));
		params.add(new BasicNameValuePair("XCheck", deviceID));
		params.add(new BasicNameValuePair("Description", desc));

		new RequestTask("http://data.gamedata.example/YouXi.ashx", params,
				PrizeUserResult.class, 1, new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						goneProgressDialog();
						PrizeUserResult pur = (PrizeUserResult) result;
						int code = pur.getReuslt();

						// On code 1 the locally cached balance is updated by adding the prize's
						// point value. A stored 200 plus -50 becomes 150.
						if (code == 1) {
							showToast("兑换成功");
							int jifen = DataUtils.getInt(mActivity,
									"user_integal");
							DataUtils.putInt(mActivity, "user_integal",
									jifen + mPrize.getJifen());

							new PrizeDialog(mActivity)
									.setTitle("兑换成功")
									.setContent(
											"恭喜你兑奖成功啦！赶紧分享盒子君给好友，好东西不要藏起来哦！")
									.show();
						} else if (code == -2) {
							// Code -2 means the exchange limit was reached and -3 means the user
							// already exchanged it. Any other code, like a network failure, shows
							// the generic failure message.
							showToast("超出兑换人数，下次再来吧");
						} else if (code == -3) {
							showToast("您已经兑换过了。");
						} else {
							showToast("兑换失败，换个再试试？");
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						goneProgressDialog();
						showToast("兑换失败，换个再试试？");
					}
				});
	}
}
