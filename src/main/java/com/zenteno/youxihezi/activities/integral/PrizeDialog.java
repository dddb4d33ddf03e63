/*
 * A styled dialog with a title, a message and a share button. The views are bound in the
 * constructor, so the chainable `setTitle` and `setContent` can be called right after `new` and
 * before `show`. The share button passes a fixed address and promotional text to the owning
 * activity's `share`, then closes the dialog.
 */
package com.zenteno.youxihezi.activities.integral;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;

public class PrizeDialog extends Dialog {

	/**
	 * Kept as `BaseActivity` because the share button calls its `share` method.
	 */
	private BaseActivity mContext;

	private TextView mTitleTextView;
	private TextView mContentTextView;

	public PrizeDialog(BaseActivity context) {
		super(context, R.style.mydialog);
		this.mContext = context;

		setupView();
	}

	private void setupView() {
		setContentView(R.layout.dialog_prize_layout);

		mTitleTextView = (TextView) findViewById(R.id.prize_title);
		mContentTextView = (TextView) findViewById(R.id.prize_content);

		findViewById(R.id.btn_prize).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Fixed values; every dialog shares the same address and text, whatever
						// its title or message.
						String url = "http://www.gamesite.example";
						String content = "【安卓游戏盒子】可以有Q币，各种钻等你来免费领取，当然少不了游戏礼包、游戏币啦！不要说我没告诉你哦~";
						mContext.share(url, content);
						// The dialog closes after the share request, so the user returns to the
						// screen beneath.
						dismiss();
					}
				});
	}

	/**
	 * Returns this dialog so calls can be chained, as in `setTitle(...).setContent(...).show()`.
	 */
	public PrizeDialog setTitle(String title) {
		mTitleTextView.setText(title);
		return this;
	}

	public PrizeDialog setContent(String content) {
		mContentTextView.setText(content);
		return this;
	}

}
