/*
 * Makes a Button its own click listener. Each click first runs the optional OnBackListener, then
 * finishes the Activity when the view's Context is an Activity. With any other Context only the
 * listener runs.
 */
package com.zenteno.youxihezi.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Title bar back button: calls its listener, then finishes the Activity it is in.
 */
public class BackButton extends Button implements View.OnClickListener {

	private OnBackListener mOnBackListener;

	public BackButton(Context context) {
		super(context);
		// If a caller later calls setOnClickListener, it replaces this listener and the back
		// behaviour is lost.
		setOnClickListener(this);
	}

	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnBackListener(OnBackListener listener) {
		this.mOnBackListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnBackListener != null) {
			mOnBackListener.onBack(v);
		}
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	public interface OnBackListener {
		public void onBack(View v);
	}
}
