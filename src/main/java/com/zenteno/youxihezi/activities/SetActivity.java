/*
 * Settings screen with two rows: one opens the feedback screen, the other clears the shared image
 * loader's caches and confirms with a toast.
 */
package com.zenteno.youxihezi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenteno.youxihezi.BaseActivity;
import com.zenteno.youxihezi.R;

/**
 * 设置：意见反馈、清除缓存
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_layout);
		((TextView) findViewById(R.id.common_title)).setText("设置");
		findViewById(R.id.set_feedback).setOnClickListener(this);
		findViewById(R.id.set_clear_cache).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_feedback:
			startActivity(new Intent(SetActivity.this, YijiansActivity.class));
			break;
		case R.id.set_clear_cache:
			// Clears both memory and disk caches, so later images are downloaded again.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			showToast("缓存已清除");
			break;
		default:
			break;
		}
	}

}
