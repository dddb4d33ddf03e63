/*
 * Base list adapter over an ArrayList: count and item lookups read the list set by setList, and
 * each subclass builds its own row view in getView.
 */
package com.zenteno.youxihezi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

	protected Activity mContext; // 上下文变量
	protected ArrayList<T> mList; // 数组集合
	protected ListView mListView;

	/**
	 * 构造函数
	 * 
	 * @param pContext
	 *            上下文变量
	 */
	public BaseArrayListAdapter(Activity pContext) {
		mContext = pContext;
	}

	/**
	 * A list not yet set counts as zero rows, so the adapter can be attached before any data
	 * arrives; getItem likewise returns null then.
	 */
	public int getCount() {
		int ret = 0;
		if (mList != null) {
			ret = mList.size();
		}
		return ret;
	}

	public Object getItem(int id) {
		Object ret = null;
		if (mList != null) {
			ret = mList.get(id);
		}
		return ret;
	}

	public long getItemId(int id) {
		return id;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public ArrayList<T> getList() {
		return mList;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * Swaps in the caller's list itself and notifies observers so the attached view re-reads the
	 * count and rows.
	 */
	public void setList(ArrayList<T> pList) {
		mList = pList;
		this.notifyDataSetChanged();
	}

	public void setListView(ListView pListView) {
		mListView = pListView;
	}

}
