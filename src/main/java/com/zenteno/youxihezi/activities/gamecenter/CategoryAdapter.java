/*
 * List adapter that shows game categories as rows of an icon and a name. It reads each row from
 * the list it was handed, and the activity supplies the layout inflater. getItem returns the
 * GameCategory, and the item id is simply the position.
 */
package com.zenteno.youxihezi.activities.gamecenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.GameCategory;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private GamecenterActivity mActivity;
    private List<GameCategory> mList;

    public CategoryAdapter(GamecenterActivity activity, List<GameCategory> categoryList) {
        this.mActivity = activity;
        this.mList = categoryList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GameCategory getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates and fills a new row. The null parent
        // means the layout's root params are not resolved against the list.
        View view = mActivity.getLayoutInflater().inflate(R.layout.adapter_category, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.category_logo);
        TextView textView = (TextView) view.findViewById(R.id.category_name);

        GameCategory cc = mList.get(position);
        imageView.setImageResource(cc.getDrawableId());
        textView.setText(cc.getName());
        return view;
    }
}
