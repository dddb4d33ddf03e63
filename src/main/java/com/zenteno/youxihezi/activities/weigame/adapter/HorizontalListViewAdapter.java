/*
 * Supplies one ImageView per screenshot URL for a horizontal list. Recycled views are reused, and
 * each URL is loaded through the activity's loadImg.
 */
package com.zenteno.youxihezi.activities.weigame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.util.Constant;

/**
 * 游戏截图横向列表adapter
 *
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private BaseActivity mActivity;
    private String[] mUrls;

    public HorizontalListViewAdapter(BaseActivity activity, String[] urls) {
        mActivity = activity;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        // The array is used by reference; if it is null, every call here fails.
        return mUrls.length;
    }

    @Override
    public String getItem(int position) {
        return mUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list only hands back views this adapter created, so a recycled view is always an
        // ImageView.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mActivity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setAdjustViewBounds(true);
            // 4 dp of side padding, converted to pixels for the screen by Constant.dip2px.
            int padding = Constant.dip2px(mActivity, 4.0F);
            image.setPadding(padding, 0, padding, 0);
            // The width follows the image and the height fills the row; with adjustViewBounds the
            // width keeps the image's aspect ratio.
            image.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The placeholder is set only on a new view, so a recycled view shows its previous
            // image until loadImg replaces it.
            image.setImageResource(R.drawable.default_icon);
        }
        mActivity.loadImg(getItem(position), image);
        return image;
    }
}
