/*
 * Serves the given fragments to a pager by index, with the page count taken from the size of the
 * list passed in.
 */
package com.zenteno.youxihezi.activities.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DownLoadViewPagerAdapter extends FragmentPagerAdapter {
	private List<DownLoadFragment> mView;

	public DownLoadViewPagerAdapter(FragmentManager fm, List<DownLoadFragment> list) {
		super(fm);
		this.mView = list;
	}
	@Override
	public Fragment getItem(int index) {
		return mView.get(index);
	}
	@Override
	public int getCount() {
		return mView.size();
	}
}
