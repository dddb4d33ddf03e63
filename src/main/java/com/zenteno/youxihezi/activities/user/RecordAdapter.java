/*
 * Binds a list of JiFenLog entries to rows showing the formatted date, the signed amount and the
 * description; showLine switches rows between a right-aligned, divided style and a plain white
 * one.
 */
package com.zenteno.youxihezi.activities.user;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.JiFenLog;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
	private List<JiFenLog> mList;
	private BaseActivity mActivity;
	private boolean mShow;
	public RecordAdapter(BaseActivity activity, List<JiFenLog> list) {
		mActivity = activity;
		mList = list;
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
		return position;
	}

	public void showLine(boolean flag){
		this.mShow=flag;		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.adapter_record, null);
		TextView date = (TextView) view.findViewById(R.id.record_date);
		TextView jifen = (TextView) view.findViewById(R.id.record_jifen);
		TextView remark = (TextView) view.findViewById(R.id.record_remark);

		JiFenLog jl = mList.get(position);
		date.setText(FileUtil.formateStandardDateTime(jl.getCreateDate()));
		Resources res = mActivity.getResources();
		// Positive amounts show red with a "+", while zero and negative amounts show green without
		// one. For example 5 gives "+5", -3 gives "-3" and 0 gives "0".
		if (jl.getJifen() > 0) {
			jifen.setTextColor(res.getColor(R.color.red_s));
			jifen.setText("+" + jl.getJifen());
		} else {
			jifen.setTextColor(res.getColor(R.color.green));
			jifen.setText(jl.getJifen() + "");
		}

		// Literal backslash-n pairs in the stored text become real line breaks.
		String strContent = jl.getDescription().replace("\\n", "\n");
		remark.setText(strContent);

		// mShow is read when a row is built, so rows already on screen keep their look until they
		// are redrawn.
		if (mShow) {
			remark.setGravity(Gravity.RIGHT);
			view.findViewById(R.id.adapter_line).setVisibility(View.VISIBLE);
		}else{
			view.setBackgroundColor(mActivity.getResources().getColor(
					R.color.white));
		}
		return view;
	}

}
