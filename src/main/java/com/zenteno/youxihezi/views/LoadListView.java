/*
 * ListView that adds a row inflated from the refresh_footer layout as a header in each
 * constructor. onLoadMoreComplete removes that row once loading has finished.
 */
package com.zenteno.youxihezi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenteno.youxihezi.R;

public class LoadListView extends ListView {

	private RelativeLayout mHeaderView;

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent(context);
	}

	public LoadListView(Context context) {
		super(context);
		initComponent(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent(context);
	}

	public void initComponent(Context context) {

		// Inflated with this as parent but attachToRoot false, so the row gets layout params from
		// the list without being attached; addHeaderView then adds it.
		mHeaderView = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.refresh_footer, this, false);
		addHeaderView(mHeaderView);
	}

	public void onLoadMoreComplete() {
		removeHeaderView(mHeaderView);
	}

}
