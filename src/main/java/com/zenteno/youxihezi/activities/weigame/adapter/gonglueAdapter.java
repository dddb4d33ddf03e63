/*
 * Binds guide entries from the caller's list to rows showing an image, title, description and
 * creation time. Rows are recycled with a view holder: a new row looks up its child views once and
 * stores them in its tag, and a reused row gets them back from the tag.
 */
package com.zenteno.youxihezi.activities.weigame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.activities.weigame.model.gonglue;
import com.zenteno.youxihezi.util.Globals;

import java.util.List;

/**
 * 攻略列表adapter
 *
 */
public class gonglueAdapter extends BaseAdapter {

    private BaseActivity mActivity;
    private List<gonglue> mList;

    public gonglueAdapter(BaseActivity activity, List<gonglue> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public gonglue getItem(int position) {
        // Reads the caller's list directly, so the list must not change without
        // notifyDataSetChanged.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GonglueHolder holder;

        if (convertView == null) {
            holder = new GonglueHolder();
            // Inflated with a null parent, so the layout parameters on the row's root in the XML
            // are not applied.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_gonglue, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.small_PIC);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title);
            holder.mDescriptionTextView = (TextView) convertView.findViewById(R.id.context);
            holder.mTimeTextView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (GonglueHolder) convertView.getTag();
        }

        gonglue gl = this.getItem(position);
        // The load is started on every bind, so a recycled row asks for the URL of its new
        // position.
        mActivity.loadImg(gl.getImageUrl(), holder.mImageView);
        holder.mTitleTextView.setText(gl.getName());
        holder.mDescriptionTextView.setText(gl.getDescription());
        // The raw date string is converted for display by Globals.convertDate.
        holder.mTimeTextView.setText(Globals.convertDate(gl.getCreateDate()));

        return convertView;
    }

    /**
     * Holds a row's child views so that findViewById runs only once per inflated row.
     */
    class GonglueHolder {
        ImageView mImageView;
        TextView mTitleTextView;
        TextView mDescriptionTextView;
        TextView mTimeTextView;
    }
}
