/*
 * Binds the article list to rows that show the title, the description, a formatted date, a
 * category label and a thumbnail. The activity downloads each thumbnail at the size passed in.
 * Tapping a row opens the detail screen with the article as an extra. ArticleFragment owns the
 * list; it appends to it and then notifies this adapter.
 */
package com.zenteno.youxihezi.activities.news;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	
	private NewsActivity mActivity;
	private List<Wenzhang> mWenzhangList;
	
	private int mWidth;
	private int mHeight;

	/**
	 * width and height are passed to downloadImage for every row; NewsActivity supplies px140 and
	 * px60.
	 */
	public NewsAdapter(NewsActivity activity, List<Wenzhang> list, int width, int height) {
		mActivity = activity;
		mWenzhangList = list;
		mWidth = width;
		mHeight = height;
	}
	
	@Override
	public int getCount() {
		return mWenzhangList.size();
	}

	@Override
	public Wenzhang getItem(int position) {
		return mWenzhangList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.wenzhang_item, null);
		TextView tv_wzname = (TextView) view.findViewById(R.id.tv_wzname);
		TextView tv_wzdescr = (TextView) view.findViewById(R.id.tv_wzdescr);
		TextView tv_wzdate = (TextView) view.findViewById(R.id.tv_wzdate);
		TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
		ImageView iv_wzpic = (ImageView) view.findViewById(R.id.iv_wzpic);
		// The divider view in the row layout is hidden on every row.
		view.findViewById(R.id.line).setVisibility(View.GONE);
		
		// Final so the click listener below opens this row's article.
		final Wenzhang zhuanti = mWenzhangList.get(position);
		tv_wzname.setText(zhuanti.getName());
		tv_wzdescr.setText(zhuanti.getDescription());
		tv_wzdate.setText(FileUtil.formateYMD(zhuanti.getCreateDate()));
		tv_from.setText(getFrom(zhuanti.getCategoryID()));

		String imageUrl = zhuanti.getImageUrl();
		// The stored image name is "wz" followed by the file name derived from the URL, so two
		// URLs that yield the same file name share one name.
		String name = "wz" + FileUtil.getFileNameFromUrl(imageUrl);
		mActivity.downloadImage(iv_wzpic, name, imageUrl, mWidth, mHeight);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WzdetailsActivity.class);
				// putExtra with a Wenzhang compiles only because Wenzhang is Serializable or
				// Parcelable; WzdetailsActivity reads it back under the key "wenzhang".
				intent.putExtra("wenzhang", zhuanti);
				mActivity.startActivity(intent);
			}
		});
		return view;
	}
	
	/**
	 * Ids 1, 2 and 3 match the tab categories in NewsActivity; any other id, including 0 or a
	 * negative one, gets the fourth label.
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
