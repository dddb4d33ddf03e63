/*
 * Binds WenzhangComment items to recycled rows showing name, content and date, with no star image.
 * Each row's ViewHolder is stored as its tag, so views are looked up only when a row is first
 * inflated.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.WenzhangComment;

import java.util.List;

/**
 * 文章评论列表：用户名、内容、时间
 */
public class WzCommentsAdapter extends BaseAdapter {

	private Context mContext;
	private List<WenzhangComment> comments;

	public WzCommentsAdapter(Context context, List<WenzhangComment> comments) {
		this.mContext = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public WenzhangComment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 与微游戏评论共用同一行布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_game_comment, parent, false);
			holder = new ViewHolder();
			holder.tv_username = (TextView) convertView.findViewById(R.id.username);
			holder.tv_content = (TextView) convertView.findViewById(R.id.contect_comment);
			holder.tv_date = (TextView) convertView.findViewById(R.id.time_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every call, recycled or not, so a reused row never keeps the previous
		// item's data.
		WenzhangComment comment = comments.get(position);
		holder.tv_username.setText(comment.getUserName());
		holder.tv_content.setText(comment.getContent());
		holder.tv_date.setText(comment.getCreateDate());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_username, tv_content, tv_date;
	}
}
