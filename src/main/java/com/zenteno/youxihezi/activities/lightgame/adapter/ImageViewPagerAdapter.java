package com.zenteno.youxihezi.activities.lightgame.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Banner pages: one page per ImageView in the caller's list (kept by reference).
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	private List<ImageView> mViews;

	public ImageViewPagerAdapter(List<ImageView> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 列表被替换后重新创建页面
		return POSITION_NONE;
	}
}
