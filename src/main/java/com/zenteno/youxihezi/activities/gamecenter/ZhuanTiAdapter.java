/*
 * Supplies list rows for a collection of Zhuanti entries. Each row shows the entry's app count and
 * an image loaded through the host activity at the width and height given at construction.
 */
package com.zenteno.youxihezi.activities.gamecenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Zhuanti;

import java.util.List;

public class ZhuanTiAdapter extends BaseAdapter {
    private BaseActivity mActivity;
    private List<Zhuanti> mZhuantiList;
    /**
     * Target size passed to the activity's loadImage for every row's picture.
     */
    private int mWidth;
    private int mHeight;

    public ZhuanTiAdapter(BaseActivity activity, List<Zhuanti> list, int width, int height) {
        this.mActivity=activity;
        this.mZhuantiList=list;
        this.mWidth=width;
        this.mHeight=height;
    }

    @Override
    public int getCount() {
        return mZhuantiList.size();
    }

    @Override
    public Zhuanti getItem(int position) {
        return mZhuantiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from zhuanti_item, so no state carries over between rows.
        View view = mActivity.getLayoutInflater().inflate(R.layout.zhuanti_item, null);


        TextView tv_zhuanti_count=(TextView) view.findViewById(R.id.tv_zhuanti_count);
        ImageView iv_zhuanti_pic=(ImageView) view.findViewById(R.id.iv_zhuanti_pic);
        View line=(View)view.findViewById(R.id.line);
        // The divider view in the row layout is always hidden here.
        line.setVisibility(View.GONE);

        Zhuanti zhuanti= mZhuantiList.get(position);
        // The count is wrapped in parentheses, so an app count of 12 shows as "(12)".
        tv_zhuanti_count.setText("("+zhuanti.getAppCount()+")");

        String imageUrl=zhuanti.getImageUrl();
        mActivity.loadImage(imageUrl, iv_zhuanti_pic,mWidth,mHeight,null);

        return view;
    }


}
