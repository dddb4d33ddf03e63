/*
 * A WebView subclass that adds nothing beyond the two standard constructors, the second of which
 * lets it be inflated from layout XML.
 */
package com.zenteno.youxihezi.activities.weigame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页游戏用的WebView
 */
public class HTML5WebView extends WebView {

	public HTML5WebView(Context context) {
		super(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
