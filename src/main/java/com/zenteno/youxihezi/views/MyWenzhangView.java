/*
 * Builds a vertical list of article rows without an adapter: each showViews call inflates one row
 * per Wenzhang, fills its texts, starts its image load and appends it, then records the items in
 * the list returned by getAllWenzhangs. A loading footer is attached during construction, and
 * addFooterView and removeFooterView toggle it through isAdd. Row taps go to the single listener
 * set through setOnItemClick.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Wenzhang;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;
import com.zenteno.youxihezi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class MyWenzhangView extends LinearLayout {

	/**
	 * Callback for a tapped row; it receives the Wenzhang that row was built from.
	 */
	public interface OnItemClickLinstener {

		void setOnItemClick(Wenzhang aZhuanti);
	}

	private Context mContext;
	private LayoutInflater inflater;
	private OnItemClickLinstener onClickLinstener;
	private AsyncGameImageLoader aLoader;
	private List<Wenzhang> allWenzhangs;
	private View footerView;
	/**
	 * Must match whether footerView is really a child, because addView throws for a view that
	 * already has a parent.
	 */
	private boolean isAdd = false;

	public MyWenzhangView(Context context) {
		super(context);
		init(context);
	}

	public MyWenzhangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 获得所有的文章列表
	 * @return 
	 */
	public List<Wenzhang> getAllWenzhangs() {
		// Returns the same list instance, so callers see items appended by later showViews calls.
		return allWenzhangs;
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
		//添加尾布局
		footerView = inflater.inflate(R.layout.autoload_progress, null);
		// The footer becomes the first child, so rows added later by showViews sit below it unless
		// it was removed first.
		addFooterView();
		
		aLoader = new AsyncGameImageLoader();
		allWenzhangs = new ArrayList<Wenzhang>();
	}

	/**
	 * 获取尾布局的高度
	 * @return
	 */
	public int getFooterViewHeight() {
		// This is zero until the footer has been through a measure pass.
		return footerView.getMeasuredHeight();
	}

	public void setOnItemClick(OnItemClickLinstener onItemClickLinstener) {
		this.onClickLinstener = onItemClickLinstener;
	}

	public void showViews(List<Wenzhang> aWenzhangs, int aImageWidth,
			int aImageHeight) {

		for (final Wenzhang zhuanti : aWenzhangs) {
			View convertView = inflater.inflate(R.layout.wenzhang_item, null);

			TextView tv_wzname = (TextView) convertView
					.findViewById(R.id.tv_wzname);
			TextView tv_wzdescr = (TextView) convertView
					.findViewById(R.id.tv_wzdescr);
			TextView tv_wzdate = (TextView) convertView
					.findViewById(R.id.tv_wzdate);
			TextView tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			final ImageView iv_wzpic = (ImageView) convertView
					.findViewById(R.id.iv_wzpic);
			// 设置默认图片
			iv_wzpic.setImageBitmap(DefaultGameImageLoader.loadDrawable(
					mContext, R.drawable.lodin_default, aImageWidth,
					aImageHeight));

			tv_wzname.setText(zhuanti.getName());
			tv_wzdescr.setText(zhuanti.getDescription());
			tv_wzdate.setText(FileUtil.formateYMD(zhuanti.getCreateDate()));
			tv_from.setText(getFrom(zhuanti.getCategoryID()));
			String imageUrl = zhuanti.getImageUrl();
			iv_wzpic.setTag(imageUrl);

			// A non-null return replaces the default image at once. The callback applies a later
			// bitmap only while the ImageView's tag still equals the requested URL and the bitmap
			// is not recycled.
			Bitmap bitmap = aLoader.loadDrawable(mContext, imageUrl,
					new AsyncGameImageLoader.GameImageCallback() {

						@Override
						public void imageLoaded(String aUrl,
								Bitmap imageDrawable) {
							String tag = (String) iv_wzpic.getTag();
							// The tag is null when the item's URL was null, so there is nothing to
							// match.
							if(tag==null) {
								return;
							}
							if (imageDrawable != null && tag.equals(aUrl)
									&& !imageDrawable.isRecycled()) {
								iv_wzpic.setImageBitmap(imageDrawable);
							}
						}
					}, "wz"+FileUtil.getFileNameFromUrl(imageUrl), aImageWidth,
					aImageHeight);

			if (bitmap != null && !bitmap.isRecycled()) {
				iv_wzpic.setImageBitmap(bitmap);
			}

			// Each row's listener captures its own item, so tapping a row reports that row's
			// Wenzhang.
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

		// Items are recorded after all rows are added, appending to earlier batches rather than
		// replacing them.
		allWenzhangs.addAll(aWenzhangs);
	}
	
	private String getFrom(int CategoryID) {
		// Maps IDs 1, 2 and 3 to three fixed labels; every other ID, such as 0 or 4, gets the
		// fourth label.
		return CategoryID == 1 ? "游戏评测" : CategoryID == 2 ? "游戏新闻"
				: CategoryID == 3 ? "游戏攻略" : "游戏活动";
	}

}
