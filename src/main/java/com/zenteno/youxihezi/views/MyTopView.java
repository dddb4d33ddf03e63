/*
 * Lays out games as a grid of horizontal rows inside a vertical LinearLayout, each cell inflated
 * from top_item with a name and an icon loaded through the caller's AsyncGameImageLoader. Clicks
 * on a cell go to the registered OnItemClickLinstener.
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
import com.zenteno.youxihezi.model.Game;
import com.zenteno.youxihezi.util.AsyncGameImageLoader;
import com.zenteno.youxihezi.util.DefaultGameImageLoader;

import java.util.List;

public class MyTopView extends LinearLayout {
	private Context mContext; 
	private LayoutInflater inflater;
	private OnItemClickLinstener onClickLinstener;
	
	public MyTopView(Context context) {
		super(context);
		init(context);  
	}

	public MyTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(context); 
	}
	
	/** 
	* 监听器回调接口定义 
	*/ 
	public interface OnItemClickLinstener {
		public void setOnItemClick(Game game);
	}
	
	/** 
	* 注册监听器 
	*/ 
	public void setOnItemClick(OnItemClickLinstener onItemClickLinstener) {
		this.onClickLinstener = onItemClickLinstener;
	}
	
	/**
	 * index advances only when a cell is placed, and columns past the last game are skipped by
	 * continue, so the last filled row may be short: 5 games in 2 columns give rows of 2, 2 and 1.
	 */
	public void showViews(AsyncGameImageLoader aLoader, final List<Game> list, final int numColumn, final int width, final int height) {
		LinearLayout innerLayout = null;
		int index = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			innerLayout = new LinearLayout(mContext);
			innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < numColumn; j++) {
				if (index >= size){
					continue;
				}
				final Game game = list.get(index);
				final View convertView = inflater.inflate(R.layout.top_item, null);
				
				final ImageView iv_tuijian_pic = (ImageView) convertView.findViewById(R.id.image);
				TextView tv_game_name = (TextView) convertView.findViewById(R.id.text);

				iv_tuijian_pic.setImageBitmap(DefaultGameImageLoader.loadDrawable(mContext, R.drawable.lodin_default, width, height));
				
				String imageUrl = game.getIconUrl();
				tv_game_name.setText(game.getName());
				// The url tag lets the asynchronous callback check that the view still wants this
				// image before setting it.
				iv_tuijian_pic.setTag(imageUrl);
				// Cache name from id, version with dots turned into underscores, and pinyin name:
				// id 12 with version 1.2.3 gives small_12_1_2_3_ followed by the pinyin.
				String name = "small_" + game.getID() + "_" + game.getVersion().replaceAll("\\.", "_") + "_" + game.getNamePinYin();
				Bitmap bitmap = aLoader.loadDrawable(mContext, imageUrl, new AsyncGameImageLoader.GameImageCallback() {
					@Override
					public void imageLoaded(String aUrl, Bitmap imageDrawable) {
						// only apply if the view still shows the same url
						String tag = (String) iv_tuijian_pic.getTag();
						if (tag != null && imageDrawable != null && tag.equals(aUrl)) {
							iv_tuijian_pic.setImageBitmap(imageDrawable);
						}
					}
				}, name, width, height);
				// A non-null return means the bitmap was available at once; otherwise the callback
				// sets it later and the placeholder stays until then.
				if (bitmap != null) {
					iv_tuijian_pic.setImageBitmap(bitmap);
				}
				//设置每个游戏都整个条事件
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (onClickLinstener != null){
							onClickLinstener.setOnItemClick(game);
						}
					}
				});		
				
				// Zero width with weight 1 splits each row's width equally among its cells, so a
				// short last row spreads its cells wider.
				LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				convertView.setLayoutParams(params);
				
				innerLayout.addView(convertView);
				index++;
			}
			this.addView(innerLayout);
		}
	}

}
