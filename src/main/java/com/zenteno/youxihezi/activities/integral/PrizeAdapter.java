/*
 * Adapts a shared list of prizes to list rows for `PrizeListActivity`. `getView` reuses recycled
 * rows through an `ExchangeHolder` stored as the view's tag, so each row's child views are looked
 * up once. Each row shows the image, name, cost, counts and dates, and sets the button's state by
 * the same rules as `PrizeActivity`. Both the enabled button and the whole row open
 * `PrizeActivity` for the row's prize ID, with `REQUEST_CODE_INFO` so the list activity receives
 * the result. The static `createSpannableText` builds a two-color string from a split index.
 */
package com.zenteno.youxihezi.activities.integral;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.LoginInfo;
import com.zenteno.youxihezi.model.Prize;
import com.zenteno.youxihezi.util.DataUtils;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

public class PrizeAdapter extends BaseAdapter {

	/**
	 * Typed as `PrizeListActivity` because rows call its `loadImage`, `getLayoutInflater` and
	 * `startActivityForResult`.
	 */
	private PrizeListActivity mContext;
	/**
	 * Stored as given rather than copied, so the adapter shows whatever the caller's list holds
	 * when the view refreshes.
	 */
	private List<Prize> mList;
	/**
	 * Width and height passed to `loadImage` for every row's logo.
	 */
	private int mWidth;
	private int mHeight;
	private Resources mRes;

	private LoginInfo mInfo;

	public PrizeAdapter(PrizeListActivity context, List<Prize> list, int width,
			int height) {
		this.mContext = context;
		this.mList = list;
		this.mWidth = width;
		this.mHeight = height;
		this.mRes = context.getResources();
		
		// The login is read once, when the adapter is built.
		this.mInfo = DataUtils.getLoginUser(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so IDs are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeHolder holder;
		// Views are inflated and looked up only when no recycled row is available; otherwise the
		// cached holder is reused.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.adapter_prize, null);
			holder = new ExchangeHolder();
			holder.mLogoImageView = (ImageView) convertView
					.findViewById(R.id.prize_logo);
			holder.mTitleTextView = (TextView) convertView
					.findViewById(R.id.prize_title);
			holder.mJiFenTextView = (TextView) convertView
					.findViewById(R.id.prize_jifen);
			holder.mNumberTextView = (TextView) convertView
					.findViewById(R.id.prize_number);
			holder.mDateTextView = (TextView) convertView
					.findViewById(R.id.prize_date);
			holder.mExchangeButton = (Button) convertView
					.findViewById(R.id.prize_exchange);

			convertView.setTag(holder);
		} else {
			holder = (ExchangeHolder) convertView.getTag();
		}

		// Declared final so the click listeners below capture this row's prize, not whatever the
		// recycled view shows later.
		final Prize p = mList.get(position);
		mContext.loadImage(p.getImageUrl(), holder.mLogoImageView, mWidth,
				mHeight, null);

		holder.mTitleTextView.setText(p.getName());

		int redColor = mRes.getColor(R.color.red);
		String jifenText = mRes.getString(R.string.exchange_jifen,
				Math.abs(p.getJifen()));
		holder.mJiFenTextView.setText(Globals.createSpannableText(jifenText,
				jifenText.indexOf("：") + 1, jifenText.length(), redColor));

		String countText = mRes.getString(R.string.exchange_number,
				p.getUseCount(), p.getCount());
		int start1 = countText.indexOf("：") + 1;
		// The red span covers exactly the digits of the used count; a count of 5 spans one
		// character.
		int end1 = start1 + (p.getUseCount() + "").length();
		int start2 = countText.lastIndexOf("：") + 1;
		int end2 = countText.length();
		int endColor = mRes.getColor(R.color.trueblack);
		holder.mNumberTextView.setText(PrizeListActivity.createSpannableText(
				countText, start1, end1, start2, end2, redColor, endColor));

		int blueColor = mRes.getColor(R.color.blue);
		String dateText = mRes.getString(R.string.exchange_date,
				FileUtil.formateYMDJoin(p.getStartDate()),
				FileUtil.formateYMDJoin(p.getEndDate()));
		holder.mDateTextView.setText(Globals.createSpannableText(dateText,
				dateText.indexOf("：") + 1, dateText.length(), blueColor));

		// status 2: finished, status 0: not started yet
		if (p.getStatus() == 2
				|| FileUtil.isDated(p.getEndDate())
				|| p.getUseCount() == p.getCount()) {
			// Finished has priority: status 2, a past end date, or a used count equal to the total
			// all disable the button.
			holder.mExchangeButton.setText("已完结");
			holder.mExchangeButton.setEnabled(false);
			holder.mExchangeButton.setTextColor(mRes
					.getColor(R.color.task_over));
			holder.mExchangeButton.setBackgroundColor(mRes
					.getColor(R.color.bg_task_over));
		} else {
			if (p.getStatus() == 0) {
				holder.mExchangeButton.setText("未开始");
				holder.mExchangeButton.setEnabled(false);
				holder.mExchangeButton.setTextColor(mRes
						.getColor(R.color.task_unstart));
				holder.mExchangeButton.setBackgroundColor(mRes
						.getColor(R.color.bg_task_unstart));
			} else {
				// The list uses the shorter label "兑奖"; the exchange itself happens only on the
				// detail screen.
				holder.mExchangeButton.setText("兑奖");
				holder.mExchangeButton.setEnabled(true);

				holder.mExchangeButton.setTextColor(mRes
						.getColor(R.color.white));
				holder.mExchangeButton
						.setBackgroundResource(R.drawable.bg_selector_red_button);
				holder.mExchangeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PrizeActivity.class);
						intent.putExtra("param_id", p.getID());
						mContext.startActivityForResult(intent, PrizeListActivity.REQUEST_CODE_INFO);
					}
				});
			}
		}
		
		// The row click is set whatever the button's state, so finished and not-started prizes can
		// still be opened.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PrizeActivity.class);
				intent.putExtra("param_id", p.getID());
				mContext.startActivityForResult(intent, PrizeListActivity.REQUEST_CODE_INFO);
			}
		});

		return convertView;
	}

	class ExchangeHolder {
		ImageView mLogoImageView;
		TextView mTitleTextView;
		TextView mJiFenTextView;
		TextView mNumberTextView;
		TextView mDateTextView;
		Button mExchangeButton;
	}

	/**
	 * Applies `color` from `start` to `end` and `endColor` from `end` to the end of the text.
	 * `SPAN_EXCLUSIVE_INCLUSIVE` lets text inserted at a span's end take that span's color.
	 */
	public static SpannableString createSpannableText(String text, int start,
			int end, int color, int endColor) {
		SpannableString ss = new SpannableString(text);
		ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color);
		ss.setSpan(colorSpan1, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(endColor);
		ss.setSpan(colorSpan2, end, text.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		return ss;
	}
}
