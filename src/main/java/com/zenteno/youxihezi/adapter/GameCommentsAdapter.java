/*
 * Binds a list of GameComment objects to rows inflated from game_comment_item, showing name, star
 * image, content and date. Rows are recycled through a ViewHolder kept as the view's tag, so
 * findViewById runs only when a row is first inflated. The list is read on every call, so callers
 * change it and then call notifyDataSetChanged.
 */
package com.zenteno.youxihezi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.GameComment;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * 游戏评论列表：用户名、星级、内容、时间
 */
public class GameCommentsAdapter extends BaseAdapter {

	private Context mContext;
	private List<GameComment> comments;

	public GameCommentsAdapter(Context context, List<GameComment> comments) {
		this.mContext = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public GameComment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs do not stay with a comment when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_comment_item, parent, false);
			holder = new ViewHolder();
			holder.tv_username = (TextView) convertView.findViewById(R.id.username);
			holder.iv_star = (ImageView) convertView.findViewById(R.id.comment_star);
			holder.tv_content = (TextView) convertView.findViewById(R.id.contect_comment);
			holder.tv_date = (TextView) convertView.findViewById(R.id.time_comment);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder that the branch above attached.
			holder = (ViewHolder) convertView.getTag();
		}
		GameComment comment = comments.get(position);
		holder.tv_username.setText(comment.getUserName());
		// The star image is found by a drawable name built from the star count; for example, Star
		// 4 gives "s4".
		holder.iv_star.setImageResource(Globals.createDrawableByIdentifier(mContext, "s" + comment.getStar()));
		holder.tv_content.setText(comment.getContent());
		holder.tv_date.setText(comment.getCreateDate());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_username, tv_content, tv_date;
		ImageView iv_star;
	}
}
