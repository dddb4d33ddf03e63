/*
 * Lists the gifts a user holds, showing for each the current gift's game icon, name, validity
 * dates, remaining-over-total count and the user's code. Every field is read through
 * getCurrentLiBao on the MyGift item. Rows are reused via a GiftHolder kept as the row's tag, and
 * all six views are rebound on each call.
 */
package com.zenteno.youxihezi.activities.weigame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.MyGift;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * 我的礼包列表adapter
 *
 */
public class myGiftAdapter extends BaseAdapter{

    private BaseActivity mActivity;
    /**
     * Held by reference and only read.
     */
    private List<MyGift> mList;

    public myGiftAdapter(BaseActivity activity, List<MyGift> list){

        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyGift getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GiftHolder holder;

        if(convertView == null){
            holder = new GiftHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_mygift,null);
            holder.mSmallImageView = (ImageView)convertView.findViewById(R.id.small_PIC);
            holder.mTitleTextView = (TextView)convertView.findViewById(R.id.title);
            holder.mTimeTextView = (TextView)convertView.findViewById(R.id.time);
            holder.mDuijiangshuTextView = (TextView)convertView.findViewById(R.id.number);
            holder.mAllshuTextView = (TextView)convertView.findViewById(R.id.all_number);
            holder.mGiftNumTextView = (TextView)convertView.findViewById(R.id.gift_number);
            convertView.setTag(holder);
        }else{
            holder = (GiftHolder)convertView.getTag();
        }

        MyGift mg = this.getItem(position);
        mActivity.loadImg(mg.getCurrentLiBao().getGame().getIconUrl(),holder.mSmallImageView);
        holder.mTitleTextView.setText(mg.getCurrentLiBao().getName());
        // Dates are converted by Globals.convertTime and joined with "--", as in the gift list.
        holder.mTimeTextView.setText(Globals.convertTime(mg.getCurrentLiBao().getStartDate())+"--"+Globals.convertTime(mg.getCurrentLiBao().getEndDate()));
        // Remaining is total minus used: 50 total with 12 used shows "38" and " / 50".
        holder.mDuijiangshuTextView.setText(""+(mg.getCurrentLiBao().getCount()-mg.getCurrentLiBao().getUseCount()));
        holder.mAllshuTextView.setText(" / "+mg.getCurrentLiBao().getCount());
        // Shows the code of the first entry in the user's detail list. That list must hold at
        // least one entry, since get(0) on an empty List throws IndexOutOfBoundsException.
        holder.mGiftNumTextView.setText(mg.getCurrentLiBao().getUserLibaoDetails().get(0).getCode());

        return convertView;
    }

    class GiftHolder{
        ImageView mSmallImageView;
        TextView mTitleTextView;
        TextView mTimeTextView;
        TextView mDuijiangshuTextView;
        TextView mAllshuTextView;
        TextView mGiftNumTextView;
    }
}
