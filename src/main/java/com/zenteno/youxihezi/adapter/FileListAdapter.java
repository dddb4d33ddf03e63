/*
 * Shows file entries as rows with icon, name, date and time taken from each FileEntity, using the
 * list and activity held by BaseArrayListAdapter.
 */
package com.zenteno.youxihezi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.FileEntity;

import java.util.ArrayList;

/**
 * 文件列表adapter
 */
public class FileListAdapter extends BaseArrayListAdapter<FileEntity> {

	LayoutInflater inflater;

	static class ViewHolder {

		TextView file_date;
		TextView file_time;
		ImageView file_icon;
		TextView file_name;

	}

	/**
	 * setList also notifies observers; the ListView is only stored.
	 */
	public FileListAdapter(Activity pContext, ArrayList<FileEntity> pList, ListView pListView) {
		super(pContext);
		this.setList(pList);
		this.setListView(pListView);
		inflater = LayoutInflater.from(pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the list directly, so it must be set and position must be in range.
		final FileEntity entity = this.getList().get(position);

		if (convertView == null) {
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// parameters without adding it to the parent.
			convertView = inflater.inflate(R.layout.choosexzml_item, parent, false);
		}

		// A recycled row carries its holder as the tag; a new row has none, so the holder is built
		// once and saved by the setTag below.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		if (holder == null) {
			holder = new ViewHolder();
			holder.file_date = (TextView) convertView.findViewById(R.id.file_date);
			holder.file_time = (TextView) convertView.findViewById(R.id.file_time);
			holder.file_name = (TextView) convertView.findViewById(R.id.file_name);
			holder.file_icon = (ImageView) convertView.findViewById(R.id.file_icon);
		}
		holder.file_icon.setImageResource(entity.getIconResId());
		holder.file_name.setText(entity.getName());
		holder.file_date.setText(entity.getDate());
		holder.file_time.setText(entity.getTime());
		convertView.setTag(holder);
		return convertView;
	}
}
