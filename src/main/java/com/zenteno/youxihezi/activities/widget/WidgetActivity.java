/*
 * Starts WidgetService and finishes at once, so opening it only starts the same service a widget
 * tap does.
 */
package com.zenteno.youxihezi.activities.widget;

import android.content.Intent;
import android.os.Bundle;

import com.zenteno.youxihezi.BaseActivity;

public class WidgetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(mActivity, WidgetService.class));
		finish();
	}
}
