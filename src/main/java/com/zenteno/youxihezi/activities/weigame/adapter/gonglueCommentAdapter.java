/*
 * Shows strategy comments as rows of user name, time and text. It reuses the game comment row
 * layout and caches the row's three text views in a holder stored as its tag.
 */
package com.zenteno.youxihezi.activities.weigame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.gongluecomment;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * 攻略评论adapter
 *
 */
public class gonglueCommentAdapter extends BaseAdapter{

    private BaseActivity mActivity;
    /**
     * Kept by reference, so the rows follow whatever the caller's list holds when the view
     * redraws.
     */
    private List<gongluecomment> mlist;

    public gonglueCommentAdapter(BaseActivity activity, List<gongluecomment> list){

        mActivity = activity;
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public gongluecomment getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and so change if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        gonglueCommentHolder holder;

        if(convertView == null){
            holder = new gonglueCommentHolder();
            // Inflates the game comment layout, so every id looked up below must exist in it.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_game_comment,null);
            holder.mUserName = (TextView)convertView.findViewById(R.id.username);
            holder.mTime = (TextView)convertView.findViewById(R.id.time_comment);
            holder.mContent = (TextView)convertView.findViewById(R.id.contect_comment);
            convertView.setTag(holder);
        }else{
            holder = (gonglueCommentHolder)convertView.getTag();
        }

        gongluecomment gc = this.getItem(position);
        holder.mUserName.setText(gc.getUserName());
        // The creation date is formatted by Globals.convertDateHHMM, a different helper from the
        // one the game comment list uses.
        holder.mTime.setText(Globals.convertDateHHMM(gc.getCreateDate()));
        holder.mContent.setText(gc.getContent());

        return convertView;
    }

    class gonglueCommentHolder{
        TextView mUserName;
        TextView mTime;
        TextView mContent;
    }
}
