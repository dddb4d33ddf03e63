/*
 * Shows forum plates as plain text rows for a popup, with the row whose game id matches the
 * adapter's selected id string highlighted; setSelectedPlate changes that id, and rows pick it up
 * the next time they are drawn.
 */
package com.zenteno.youxihezi.activities.bbs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Plate;

import java.util.List;

public class PlateAdapter extends BaseAdapter {

	private List<Plate> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private String mSelected;

	public PlateAdapter(Context context, List<Plate> list, LayoutInflater inflater, String selected) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = inflater;
		this.mSelected = selected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Plate getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, so no colour or text from a recycled view has to be
		// reset.
		TextView tv = (TextView) mInflater.inflate(R.layout.popup_topic_item, null);
		Plate p = mList.get(position);
		tv.setText(p.getName());

		// A null or empty selection leaves every row transparent; otherwise mSelected must parse
		// as a decimal integer, so "15" highlights the plate with game id 15.
		if (!TextUtils.isEmpty(mSelected)) {
			if (p.getGameID() == Integer.valueOf(mSelected)) {
				tv.setBackgroundColor(mContext.getResources().getColor(R.color.item_selected));
			} else {
				tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}
		} else {
			tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		}

		return tv;
	}

	public void setSelectedPlate(String plate) {
		mSelected = plate;
	}
}
