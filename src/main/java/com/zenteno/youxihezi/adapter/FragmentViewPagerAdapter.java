package com.zenteno.youxihezi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment in the given list, in list order. The list is kept by reference, not
 * copied. (General form of download.DownLoadViewPagerAdapter.)
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> mFragments;

	public FragmentViewPagerAdapter(FragmentManager fm, List<? extends Fragment> list) {
		super(fm);
		this.mFragments = list;
	}

	@Override
	public Fragment getItem(int index) {
		return mFragments.get(index);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
