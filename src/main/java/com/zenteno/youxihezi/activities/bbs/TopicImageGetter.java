/*
 * Image getter for Html.fromHtml in which each img src is a drawable resource id written as a
 * decimal number; it loads that drawable at its intrinsic size.
 */
package com.zenteno.youxihezi.activities.bbs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Html图片解析：src为drawable资源id
 */
public class TopicImageGetter implements Html.ImageGetter {
	private Context mContext;

	public TopicImageGetter(Context context) {
		mContext = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		// The source must be a decimal integer; anything else throws NumberFormatException out of
		// the HTML parsing.
		int id = Integer.parseInt(source);
		Drawable drawable = mContext.getResources().getDrawable(id);
		// Bounds must be set or the drawable has no size when drawn in the text.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
