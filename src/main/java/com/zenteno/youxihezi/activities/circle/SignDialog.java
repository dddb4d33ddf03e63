/*
 * Modal check-in dialog for a signed-in user: it shows the name, check-in count, points, avatar
 * and level from a LoginInfo and lets the user type a message or tap a phrase into it. The
 * constructor builds and fills the views at once, so the LoginInfo must be complete when the
 * dialog is created. Submitting posts the message to the server; a positive id marks success and
 * the new points and count are written to local storage, while a network failure leaves the dialog
 * open. The context is cast to BaseActivity for images, toasts and the progress dialog, so it must
 * be one.
 */
package com.zenteno.youxihezi.activities.circle;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.util.Constant;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.Globals;
import com.zenteno.youxihezi.util.net.RequestListener;
import com.zenteno.youxihezi.util.net.RequestTask;
import com.zenteno.youxihezi.views.TagView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SignDialog extends Dialog implements OnClickListener {
	private Context mContext;
	private TextView mNameTextView;
	private TextView mIntegralTextView;
	private TextView mSignTextView;
	private EditText mSignTextEditText;
	private LoginInfo mInfo;
	private ImageView mLevelImageView;
	private ImageView mLogoImageView;
	private LinearLayout mSignTextLinearLayout;
	private int px100;

	/**
	 * mContext and mInfo are assigned before setupView and initData because both read them.
	 */
	public SignDialog(Context context, LoginInfo info) {
		super(context, R.style.mydialog);
		mContext = context;
		mInfo = info;
		setupView();
		initData();
	}

	private void setupView() {
		setContentView(R.layout.sign_layout);

		mNameTextView = (TextView) findViewById(R.id.sign_name);
		mSignTextView = (TextView) findViewById(R.id.sign_day);
		mIntegralTextView = (TextView) findViewById(R.id.sign_integal);
		mLogoImageView = (ImageView) findViewById(R.id.sign_logo);
		mLevelImageView = (ImageView) findViewById(R.id.topic_user_level);
		mSignTextEditText = (EditText) findViewById(R.id.sign_content);
		mSignTextLinearLayout = (LinearLayout) findViewById(R.id.sign_text);

		findViewById(R.id.sign_submit).setOnClickListener(this);
		findViewById(R.id.sign_cancel).setOnClickListener(this);

		px100 = Constant.dip2px(mContext, 100);
	}

	private void initData() {
		mNameTextView.setText(mInfo.getUserName());
		int redColor = mContext.getResources().getColor(R.color.red);
		String dayText = mContext.getString(R.string.sign_day,
				mInfo.getCheckInNums());
		// The range starts at the first occurrence of the count's digits: with count 12 found at
		// index 3, start is 3 and end is 2 + 3 + 1 = 6, covering both digits and the one character
		// after them. If the same digits appear earlier in the text, the range lands there
		// instead.
		int start = dayText.indexOf(mInfo.getCheckInNums() + "");
		int end = (mInfo.getCheckInNums() + "").length()
				+ dayText.indexOf(mInfo.getCheckInNums() + "") + 1;
		mSignTextView.setText(Globals.createSpannableText(dayText, start, end,
				redColor));
		String jifenText = mContext.getString(R.string.sign_integal,
				mInfo.getJiFen());
		// The range runs from just past the full-width colon to the end; with no colon, indexOf
		// gives -1 and the range starts at 0, covering the whole text.
		mIntegralTextView.setText(Globals.createSpannableText(jifenText,
				jifenText.indexOf("：") + 1, jifenText.length(), redColor));

		// The file name is the URL's last path segment, so ".../img/42.png" gives "42.png"; a URL
		// without a slash is used whole. getAvatarUrl must not return null here.
		String fname = mInfo.getAvatarUrl().substring(
				mInfo.getAvatarUrl().lastIndexOf("/") + 1);
		((BaseActivity) mContext).downloadImage(mLogoImageView, fname,
				mInfo.getAvatarUrl(), px100, px100);

		// The drawable is looked up by name, so level 3 needs a resource named v3.
		mLevelImageView.setImageResource(Globals.createDrawableByIdentifier(
				mContext, "v" + mInfo.getLevel()));

		// Clearing first keeps just one tag row in the container.
		mSignTextLinearLayout.removeAllViews();
		TagView tagview = new TagView(mContext);
		tagview.setMinimumWidth(LayoutParams.MATCH_PARENT);
		tagview.setMinimumHeight(LayoutParams.MATCH_PARENT);
		tagview.setMargin(10);
		tagview.addTag(mContext.getString(R.string.sign_text));
		tagview.setOnItemClick(new TagView.OnItemClickListener() {

			@Override
			public void OnItemClick(View view, int position) {
				// Appends a space and the tapped view's tag to what is already typed, then moves
				// the cursor to the end so typing continues after it; the tapped view must carry a
				// non-null tag.
				String text = mSignTextEditText.getEditableText() + " "
						+ view.getTag().toString();
				mSignTextEditText.setText(text);
				mSignTextEditText.setSelection(text.length());
			}
		});

		mSignTextLinearLayout.addView(tagview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_submit:
			submit();
			break;
		case R.id.sign_cancel:
			dismiss();
			break;
		}
	}

	private void submit() {
		((BaseActivity) mContext).showProgressDialog("签到中...");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The action travels as a form field next to the user id and the typed message, which may
		// be empty.
		params.add(new BasicNameValuePair("action", "createcheckin"));
		params.add(new BasicNameValuePair("UserID", mInfo.getUserid()));
		params.add(new BasicNameValuePair("Content", mSignTextEditText
				.getEditableText().toString()));

		new RequestTask("http://data.gamebox.example/YouXi.ashx", params, Integer.class,
				1, new RequestListener() {

					@Override
					public void onSuccess(Object result) {
						((BaseActivity) mContext).goneProgressDialog();
						Integer signID = (Integer) result;
						// Only a positive id counts as a new check-in; zero or a negative value is
						// reported as already checked in today.
						if (signID > 0) {
							((BaseActivity) mContext)
									.showToast("签到成功，小手一抖，积分已到手。");
							// Local totals come from the values captured when the dialog opened,
							// so 50 points and 6 check-ins are stored as 60 and 7; storage is not
							// re-read first.
							DataUtils.putInt(mContext, "user_integal",
									mInfo.getJiFen() + 10);
							DataUtils.putInt(mContext, "user_sign",
									mInfo.getCheckInNums() + 1);
						} else {
							((BaseActivity) mContext).showToast("今天你已经签到过了");
						}
						// Dismissed after either server answer; the failure path below leaves the
						// dialog open so the user can submit again.
						dismiss();
					}

					@Override
					public void onFailure(String errorMsg) {
						((BaseActivity) mContext).goneProgressDialog();
						((BaseActivity) mContext).showToast("太多人了，等会再试试吧");
					}
				});
	}
}
