/*
 * Lists check-in records, showing each record's content and its creation date formatted by
 * FileUtil. The adapter reads the caller's list directly, so changes to that list appear only
 * after notifyDataSetChanged.
 */
package com.zenteno.youxihezi.activities.user.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.json.MyCheckIn;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.List;

/**
 * 签到记录adapter
 */
public class SignAdapter extends BaseAdapter {
	private List<MyCheckIn> mList;
	private BaseActivity mActivity;

	public SignAdapter(BaseActivity activity, List<MyCheckIn> list) {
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
		// The position doubles as the id, so ids do not stay with a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never used. Inflating with a null
		// parent also means the layout parameters on the row's root in the XML are not applied.
		View view = mActivity.getLayoutInflater().inflate(R.layout.adapter_sign, null);
		TextView content = (TextView) view.findViewById(R.id.sign_content);
		TextView date = (TextView) view.findViewById(R.id.sign_date);

		MyCheckIn checkIn = mList.get(position);
		content.setText(checkIn.getContent());
		date.setText(FileUtil.formateStandardDateTime(checkIn.getCreateDate()));
		return view;
	}
}
