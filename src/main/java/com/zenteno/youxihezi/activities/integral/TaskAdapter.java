/*
 * Adapts a list of MakeJiFen tasks to rows showing an image, name, reward, date range, used and
 * total counts, and a join button. The list is held by reference, so the owner appends to it and
 * then calls notifyDataSetChanged. Rows are recycled through a ViewHolder stored as the view's
 * tag, and each getView rebinds every field and listener for its position. Tapping the row or an
 * enabled button opens TaskActivity for that task with TaskListActivity.REQUEST_CODE_INFO.
 */
package com.zenteno.youxihezi.activities.integral;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.MakeJiFen;
import com.zenteno.youxihezi.model.MakeJifenUser;
import com.zenteno.youxihezi.util.FileUtil;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * 积分列表适配器
 */
public class TaskAdapter extends BaseAdapter {
	private BaseActivity mActivity;
	private List<MakeJiFen> mJiFens;
	private Resources mRes;
	/**
	 * Pixel size passed to loadImage for every row's logo.
	 */
	private int mWidth,mHeight;

	public TaskAdapter(BaseActivity activity, List<MakeJiFen> list,int width,int height) {
		mActivity = activity;
		mJiFens = list;
		mRes = mActivity.getResources();
		
		mWidth=width;
		mHeight=height;
	}

	@Override
	public int getCount() {
		return mJiFens.size();
	}

	@Override
	public Object getItem(int position) {
		return mJiFens.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not task ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views looked up once; recycled rows reuse the holder
		// from the tag instead of repeating findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.adapter_integral, null);
			holder.mLogoImageView = (ImageView) convertView
					.findViewById(R.id.integral_logo);
			holder.mTitleTextView = (TextView) convertView
					.findViewById(R.id.integral_title);
			holder.mDateTextView = (TextView) convertView
					.findViewById(R.id.integral_date);
			holder.mEventNumberTextView = (TextView) convertView
					.findViewById(R.id.integral_number);
			holder.mTakeButton = (Button) convertView
					.findViewById(R.id.integral_take);
			holder.mAddTextView=(TextView)convertView.findViewById(R.id.integral_add);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture this row's task.
		final MakeJiFen mjf = mJiFens.get(position);
		mActivity.loadImage(mjf.getImageUrl(), holder.mLogoImageView, mWidth, mHeight,null);
		holder.mTitleTextView.setText(mjf.getName());

		int color_ = mRes.getColor(R.color.red);
		String addText;
		// Same reward formatting as the detail screen: 5 shows +5, -3 shows -3.
		if (mjf.getJifen()==0)
			addText = mActivity.getString(R.string.integral_add,mjf.getJifen());
		else if (mjf.getJifen()>0)
			addText = mActivity.getString(R.string.integral_add,"+"+mjf.getJifen());
		else
			addText = mActivity.getString(R.string.integral_add,""+mjf.getJifen());
		// Colors the text after the first full-width colon; with no colon the start becomes 0 and
		// the whole text is colored.
		holder.mAddTextView.setText(Globals.createSpannableText(addText, addText.indexOf("：")+1,addText.length(), color_));
		
		String text = mActivity.getString(R.string.integral_date,
				FileUtil.formateYMDJoin(mjf.getStartDate()),
				FileUtil.formateYMDJoin(mjf.getEndDate()));
		int color = mRes.getColor(R.color.blue);
		holder.mDateTextView.setText(Globals.createSpannableText(text,
				text.indexOf("：") + 1, text.length(), color));

		String text_ = mActivity.getString(
				R.string.integral_event_number, mjf.getUseCount(),
				mjf.getCount());
		
		// The used count is colored from just after the first colon for its own length, e.g. two
		// characters for 12; the total is colored from after the last colon to the end.
		int start1 = text_
				.indexOf("：") + 1;
		int end1 = start1 + ("" + mjf.getUseCount()).length();
		
		int start2 = text_.lastIndexOf("：") + 1;
		int end2 = text_.length();
		int endColor = mRes.getColor(R.color.trueblack);
		holder.mEventNumberTextView.setText(BaseActivity.createSpannableText(text_, start1, end1, start2, end2, color_, endColor));
		
		// Same priority as the detail screen: ended, then not started, then already at step 3, and
		// only otherwise enabled.
		if (mjf.getStatus() == 2
				|| FileUtil.isDated(mjf.getEndDate())
				|| mjf.getUseCount() == mjf.getCount()) {
			holder.mTakeButton.setText("已完结");
			holder.mTakeButton.setEnabled(false);
			holder.mTakeButton.setTextColor(mRes
					.getColor(R.color.task_over));
			holder.mTakeButton.setBackgroundColor(mRes
					.getColor(R.color.bg_task_over));
		} else {
			if (mjf.getStatus() == 0) {
				holder.mTakeButton.setText("未开始");
				holder.mTakeButton.setEnabled(false);
				holder.mTakeButton.setTextColor(mRes
						.getColor(R.color.task_unstart));
				holder.mTakeButton.setBackgroundColor(mRes
						.getColor(R.color.bg_task_unstart));
			} else {
				MakeJifenUser mju = mjf.getHaveUser();
				if (mju != null && mju.getStep() == 3) {
					holder.mTakeButton.setText("已完成");
					holder.mTakeButton.setEnabled(false);
					holder.mTakeButton.setTextColor(mRes
							.getColor(R.color.task_over));
					holder.mTakeButton.setBackgroundColor(mRes
							.getColor(R.color.bg_task_over));
				} else {
					holder.mTakeButton.setText("参加");
					holder.mTakeButton.setEnabled(true);
					holder.mTakeButton.setTextColor(mRes
							.getColor(R.color.white));
					holder.mTakeButton
							.setBackgroundResource(R.drawable.bg_selector_red_button);
					// Rows are recycled, so each bind sets a new listener; one kept from an
					// earlier position would open the wrong task.
					holder.mTakeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent integral_intent = new Intent(mActivity,
									TaskActivity.class);
							// The id is put as an int, which matches getIntExtra in TaskActivity.
							integral_intent.putExtra("integral_id", mjf.getID());
							mActivity.startActivityForResult(integral_intent, TaskListActivity.REQUEST_CODE_INFO);
						}
					});
				}
			}
		}

		// The whole row opens the detail screen in every state, including ended and not-started
		// tasks whose button is disabled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent integral_intent = new Intent(mActivity,
						TaskActivity.class);
				integral_intent.putExtra("integral_id", mjf.getID());
				mActivity.startActivityForResult(integral_intent, TaskListActivity.REQUEST_CODE_INFO);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		ImageView mLogoImageView;
		TextView mTitleTextView;
		TextView mAddTextView;
		TextView mDateTextView;
		TextView mEventNumberTextView;
		Button mTakeButton;
	}
}
