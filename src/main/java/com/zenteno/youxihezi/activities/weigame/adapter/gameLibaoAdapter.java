/*
 * Lists gifts, each row showing the owning game's icon, the gift name, its start and end dates,
 * and how many of the total are left. Rows are reused through a giftHolder stored in the row's
 * tag, and every field is rebound on each getView call.
 */
package com.zenteno.youxihezi.activities.weigame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.gift;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * 游戏礼包adapter
 *
 */
public class gameLibaoAdapter extends BaseAdapter{

    private BaseActivity mActivity;
    /**
     * Kept by reference; the adapter reads it but never alters it.
     */
    private List<gift> mList;

    public gameLibaoAdapter(BaseActivity activity, List<gift> list){
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public gift getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        giftHolder holder;

        if(convertView == null){
            holder = new giftHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_libao,null);
            holder.mSmallImageView = (ImageView)convertView.findViewById(R.id.small_PIC);
            holder.mTitleTextView = (TextView)convertView.findViewById(R.id.title);
            holder.mTimeTextView = (TextView)convertView.findViewById(R.id.time);
            holder.mDuijiangshuTextView = (TextView)convertView.findViewById(R.id.number);
            holder.mAllshuTextView = (TextView)convertView.findViewById(R.id.all_number);
            convertView.setTag(holder);
        }else{
            holder = (giftHolder)convertView.getTag();
        }

        gift g = this.getItem(position);
        // The icon comes from the gift's game, so getGame must return an object for every gift
        // shown.
        mActivity.loadImg(g.getGame().getIconUrl(),holder.mSmallImageView);
        holder.mTitleTextView.setText(g.getName());
        // Both dates go through Globals.convertTime and are joined with "--".
        holder.mTimeTextView.setText(Globals.convertTime(g.getStartDate())+"--"+Globals.convertTime(g.getEndDate()));
        // Remaining is total minus used: 100 and 30 give "70", with " / 100" beside it. The
        // empty-string prefix turns the int into text, since setText with a bare int would be read
        // as a resource id.
        holder.mDuijiangshuTextView.setText(""+(g.getCount()-g.getUseCount()));
        holder.mAllshuTextView.setText(" / "+ g.getCount());


        return convertView;
    }

    class giftHolder{
        ImageView mSmallImageView;
        TextView mTitleTextView;
        TextView mTimeTextView;
        TextView mDuijiangshuTextView;
        TextView mAllshuTextView;
    }
}
