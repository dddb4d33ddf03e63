/*
 * Shows a list of Fav entries, drawing for each row the icon, name and editor text of the game the
 * entry wraps, in the same row layout the game list uses. The ListView reads the list passed in
 * through getCount and getItem. getView builds a row or reuses one, caching its child views in a
 * GameHolder kept as the row's tag.
 */
package com.zenteno.youxihezi.activities.weigame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.Fav;

import java.util.List;

public class favAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes to the caller's list show up on the next pass of
     * getCount and getView.
     */
    private List<Fav> mList;
    private BaseActivity mActivity;

    public favAdapter(BaseActivity activity, List<Fav> list) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Fav getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameHolder holder;
        if(convertView == null) {
            holder = new GameHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_game, null);
            holder.mSmallPICImageView = (ImageView)convertView.findViewById(R.id.small_PIC);
            holder.mTitleTextView = (TextView)convertView.findViewById(R.id.title);
            holder.mContextTextView = (TextView)convertView.findViewById(R.id.context);
            holder.mPlayTextView = (TextView)convertView.findViewById(R.id.play);

            convertView.setTag(holder);
        }else {
            holder = (GameHolder)convertView.getTag();
        }

        Fav f = this.getItem(position);
        mActivity.loadImg(f.getGame().getIconUrl(), holder.mSmallPICImageView);
        holder.mTitleTextView.setText(f.getGame().getName());
        holder.mContextTextView.setText(f.getGame().getEditorSay());

        return convertView;
    }

    class GameHolder {
        ImageView mSmallPICImageView;
        TextView mTitleTextView;
        TextView mContextTextView;
        TextView mPlayTextView;
    }
}
