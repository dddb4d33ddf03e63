/*
 * Builds a vertical list of topic rows, one zhuanti_item per Zhuanti passed to showViews, each
 * showing the app count and an image that the given activity loads. Rows are appended in order and
 * their items are added to the list from getAllZhuantis. clearAllViews empties the layout and can
 * restore the loading footer, whose attachment is tracked by isAdd. Taps go to the listener set
 * through setOnItemClick.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Zhuanti;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyZhuantiView extends LinearLayout {

	public interface OnItemClickLinstener {

		void setOnItemClick(Zhuanti aZhuanti);
	}

	private Context mContext;
	private LayoutInflater inflater;
	private OnItemClickLinstener onClickLinstener;
	private AsyncGameImageLoader aLoader;
	private List<Zhuanti> allZhuantis;
	private View footerView;
	/**
	 * Kept in step with whether footerView is a child, so the add and remove methods act only once
	 * each.
	 */
	private boolean isAdd = false;

	public MyZhuantiView(Context context) {
		super(context);
		init(context);
	}

	public MyZhuantiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 获得所有的专题列表
	 * @return 
	 */
	public List<Zhuanti> getAllZhuantis() {
		return allZhuantis;
	}
	
	/**
	 * 移除尾布局
	 */
	public void removeFooterView() {
		if(isAdd) {
			this.removeView(footerView);
			isAdd = false;
		}
	}
	
	/**
	 * 添加尾布局
	 */
	public void addFooterView() {
		if(!isAdd) {
			this.addView(footerView);
			isAdd = true;
		}
	}

	private void init(Context context) {
		this.mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.inflater = LayoutInflater.from(context);
		// 添加尾布局
		footerView = inflater.inflate(R.layout.autoload_progress, null);
		addFooterView();
		
		aLoader = new AsyncGameImageLoader();
		
		allZhuantis = new ArrayList<Zhuanti>();
	}

	/**
	 * 清空所有子页面
	 * @param wantAdd 是否重新添加尾布局
	 */
	public void clearAllViews(boolean wantAdd) {
		// removeAllViews also drops the footer, so isAdd is reset; without that, addFooterView
		// would skip and the footer would never return. The item list from getAllZhuantis keeps
		// its entries.
		this.removeAllViews();
		isAdd = false;
		if (wantAdd) {
			addFooterView();
		}
	}

	/**
	 * 获取尾布局的高度
	 * @return
	 */
	public int getFooterViewHeight() {
		return footerView.getMeasuredHeight();
	}

	public void setOnItemClick(OnItemClickLinstener onItemClickLinstener) {
		this.onClickLinstener = onItemClickLinstener;
	}

	public void showViews(BaseActivity activity, List<Zhuanti> aZhuantis,
			int aImageWidth, int aImageHeight) {

		for (final Zhuanti zhuanti : aZhuantis) {
			View convertView = inflater.inflate(R.layout.zhuanti_item, null);

			TextView tv_zhuanti_count = (TextView) convertView
					.findViewById(R.id.tv_zhuanti_count);
			final ImageView iv_zhuanti_pic = (ImageView) convertView
					.findViewById(R.id.iv_zhuanti_pic);
			// 设置默认图片
			iv_zhuanti_pic.setImageBitmap(DefaultGameImageLoader.loadDrawable(
					mContext, R.drawable.lodin_default, aImageWidth,
					aImageHeight));

			// The count is shown in brackets; for example, 12 becomes (12).
			tv_zhuanti_count.setText("(" + zhuanti.getAppCount() + ")");
			String imageUrl = zhuanti.getImageUrl();
			
			// Image loading is handed to the activity together with the row's ImageView, after the
			// default image has already been set.
			activity.loadImage(imageUrl, iv_zhuanti_pic, aImageWidth, aImageHeight,null);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClickLinstener != null) {
						onClickLinstener.setOnItemClick(zhuanti);
					}
				}
			});

			this.addView(convertView);
		}
		
		// Appends to the items from earlier calls.
		allZhuantis.addAll(aZhuantis);
	}

}
