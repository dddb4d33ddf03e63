/*
 * Shows game comments as rows of user name, formatted creation time and text, reusing each row's
 * child views through a holder kept in the row's tag.
 */
package com.zenteno.youxihezi.activities.weigame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.gameComment;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * 游戏评论列表adapter
 *
 */
public class gameCommentAdapter extends BaseAdapter{

    private BaseActivity mActivity;
    private List<gameComment> mList;

    public gameCommentAdapter(BaseActivity activity, List<gameComment> list){
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a plain Object, so getView casts it back to gameComment.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        gameCommentHolder holder;

        // Only a fresh row inflates and looks up its three text views; a recycled row takes them
        // from its tag. Both then get all three texts set, so no old comment's values remain.
        if(convertView == null){
            holder = new gameCommentHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_game_comment,null);
            holder.mUserName = (TextView)convertView.findViewById(R.id.username);
            holder.mTime = (TextView)convertView.findViewById(R.id.time_comment);
            holder.mContent = (TextView)convertView.findViewById(R.id.contect_comment);
            convertView.setTag(holder);
        }else{
            holder = (gameCommentHolder)convertView.getTag();
        }

        gameComment g = (gameComment)this.getItem(position);
        holder.mUserName.setText(g.getUserName());
        // The raw creation date is formatted by Globals.convertDate, a different helper from the
        // one the strategy comment list uses for the same field.
        holder.mTime.setText(Globals.convertDate(g.getCreateDate()));
        holder.mContent.setText(g.getContent());

        return convertView;
    }

    class gameCommentHolder{
        TextView mUserName;
        TextView mTime;
        TextView mContent;
    }

}
