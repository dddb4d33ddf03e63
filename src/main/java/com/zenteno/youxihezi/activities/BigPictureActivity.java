/*
 * Full-screen pager over a list of image URLs, opened by a "list" string array extra or by a
 * serialized Game whose preview URLs are joined by '|'. Each page is a fresh image view filled by
 * the shared image loader, and tapping any page closes the screen.
 */
package com.zenteno.youxihezi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenteno.youxihezi.R;
import com.zenteno.youxihezi.model.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看大图，点击图片返回
 */
public class BigPictureActivity extends Activity {

	private List<String> mUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_picture);

		int position;
		ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		if (list != null) {
			mUrls.addAll(list);
			position = getIntent().getIntExtra("position", 0);
		} else {
			// Fallback when no list extra is given; with neither extra the pager is empty.
			Game game = (Game) getIntent().getSerializableExtra("game");
			if (game != null && game.getPreviewUrl() != null) {
				// The pattern is an escaped '|', split literally, and empty pieces are dropped.
				for (String url : game.getPreviewUrl().split("\\|")) {
					if (!TextUtils.isEmpty(url)) {
						mUrls.add(url);
					}
				}
			}
			// Uses "position" if present, otherwise "index_list", otherwise 0.
			position = getIntent().getIntExtra("position", getIntent().getIntExtra("index_list", 0));
		}

		ViewPager pager = (ViewPager) findViewById(R.id.big_picture_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(BigPictureActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Out-of-range starts are ignored, and 0 is already the pager's default.
		if (position > 0 && position < mUrls.size()) {
			pager.setCurrentItem(position);
		}
	}

}
