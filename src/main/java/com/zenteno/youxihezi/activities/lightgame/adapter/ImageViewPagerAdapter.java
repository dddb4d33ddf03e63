package com.zenteno.youxihezi.activities.lightgame.adapter;

import com.zenteno.youxihezi.adapter.GamecenterPagerAdapter;

import android.widget.ImageView;

import java.util.List;

/**
 * Banner pages: one page per ImageView in the caller's list (kept by reference).
 */
public class ImageViewPagerAdapter extends GamecenterPagerAdapter {

	public ImageViewPagerAdapter(List<ImageView> views) {
		super(views);
	}

	@Override
	public int getItemPosition(Object object) {
		// 列表被替换后重新创建页面
		return POSITION_NONE;
	}
}
