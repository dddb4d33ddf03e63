/*
 * List adapter for article rows, each showing title, description, formatted date, a label chosen
 * from the category id, and a thumbnail. Images go through the activity's downloadImage with the
 * width and height given to the constructor, cached under a name derived from the image URL.
 */
package com.zenteno.youxihezi.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.List;

/**
 * 游戏详情中的攻略/评测文章列表，行点击由列表的监听处理
 */
public class StrategyAdapter extends BaseAdapter {

	private BaseActivity mActivity;
	private List<Wenzhang> mList;
	private LayoutInflater mInflater;
	private int mWidth;
	private int mHeight;

	public StrategyAdapter(BaseActivity activity, List<Wenzhang> list, LayoutInflater inflater, int width, int height) {
		mActivity = activity;
		mList = list;
		mInflater = inflater;
		mWidth = width;
		mHeight = height;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Wenzhang getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so rows are never reused.
		View view = mInflater.inflate(R.layout.wenzhang_item, null);
		TextView tv_wzname = (TextView) view.findViewById(R.id.tv_wzname);
		TextView tv_wzdescr = (TextView) view.findViewById(R.id.tv_wzdescr);
		TextView tv_wzdate = (TextView) view.findViewById(R.id.tv_wzdate);
		TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
		ImageView iv_wzpic = (ImageView) view.findViewById(R.id.iv_wzpic);
		// The divider inside each row is always hidden.
		view.findViewById(R.id.line).setVisibility(View.GONE);

		Wenzhang wz = mList.get(position);
		tv_wzname.setText(wz.getName());
		tv_wzdescr.setText(wz.getDescription());
		tv_wzdate.setText(FileUtil.formateYMD(wz.getCreateDate()));
		tv_from.setText(getFrom(wz.getCategoryID()));

		String imageUrl = wz.getImageUrl();
		// The cache name is "wz" plus the file name taken from the URL, which keeps article images
		// apart from other cached images.
		String name = "wz" + FileUtil.getFileNameFromUrl(imageUrl);
		mActivity.downloadImage(iv_wzpic, name, imageUrl, mWidth, mHeight);
		return view;
	}

	/**
	 * Ids 1, 2 and 3 have their own labels; every other id, including 0 and negatives, gets the
	 * last label.
	 */
	private String getFrom(int categoryID) {
		if (categoryID == 1) {
			return "游戏评测";
		} else if (categoryID == 2) {
			return "游戏新闻";
		} else if (categoryID == 3) {
			return "游戏攻略";
		} else {
			return "游戏活动";
		}
	}

}
