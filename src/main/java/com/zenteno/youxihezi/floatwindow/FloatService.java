/*
 * Shows a draggable floating icon in its own overlay window while the service runs. onCreate
 * inflates the layout, attaches a touch listener to the icon, and adds the layout to the
 * WindowManager at x 0, y 120. Touch events move the window by rewriting mLayoutParams.x/y and
 * calling updateViewLayout. A press with no move shows a toast. onDestroy removes the overlay only
 * if it is still attached. The status bar height used by the drag math is read once and cached in
 * mStatusBarHeight.
 */
package com.zenteno.youxihezi.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenteno.youxihezi.R;

import java.lang.reflect.Field;

public class FloatService extends Service {

	private Context mContext;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private ImageView mImageView;
	private LinearLayout mLinearLayout;
	private int mStatusBarHeight;

	@Override
	public void onCreate() {
		mContext = this;
		mLinearLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.float_layout, null);
		mImageView = (ImageView) mLinearLayout.findViewById(R.id.float_icon);
		mImageView.setOnTouchListener(new OnTouchListener() {

			// Offset of the touch inside the icon, captured on ACTION_DOWN and kept for the whole
			// drag.
			private float xInView;
			private float yInView;
			// Finger position on screen, with the status bar height subtracted from y.
			private float xInScreen;
			private float yInScreen;
			// True only between a DOWN and an UP with no MOVE between them. Any MOVE event,
			// however small, turns the press into a drag and suppresses the toast.
			private boolean isClicked = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isClicked = true;
					xInView = event.getX();
					yInView = event.getY();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					break;
				case MotionEvent.ACTION_MOVE:
					isClicked = false;
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					updateLayoutPosition();
					break;
				case MotionEvent.ACTION_UP:
					if (isClicked) {
						Toast.makeText(mContext, "you clicked me!",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// Every event is consumed, so the icon keeps receiving MOVE and UP after DOWN.
				return true;
			}

			// Places the window so the touched point stays under the finger. For example, with
			// rawX 300 and xInView 20, x becomes 280. With rawY 500, a bar height of 50 and
			// yInView 30, y becomes 420.
			private void updateLayoutPosition() {
				mLayoutParams.x = (int) (xInScreen - xInView);
				mLayoutParams.y = (int) (yInScreen - yInView);
				mWindowManager.updateViewLayout(mLinearLayout, mLayoutParams);
			}
		});
		// mLayoutParams is created only after the listener is attached, but the listener reads it
		// only once touches arrive, which is after addView.
		mLayoutParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		// NOT_TOUCH_MODAL lets touches outside the icon reach the windows beneath. NOT_FOCUSABLE
		// keeps the overlay from taking key focus.
		mLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mLayoutParams.x = 0;
		mLayoutParams.y = 120;
		mLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mWindowManager.addView(mLinearLayout, mLayoutParams);
		super.onCreate();
	}

	// 通过反射读取系统状态栏高度，结果缓存
	private int getStatusBarHeight() {
		// Zero means not yet read. If the reflective lookup throws, the value stays 0, so the
		// lookup is retried on every call and y gets no offset.
		if (mStatusBarHeight == 0) {
			try {
				Class<?> class1 = Class.forName("com.android.internal.R$dimen");
				Object object = class1.newInstance();
				Field field = class1.getField("status_bar_height");
				int x = (Integer) field.get(object);
				mStatusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mStatusBarHeight;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is only started and stopped.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The getParent check skips removeView when the layout was never added or is already
		// detached.
		if (mWindowManager != null && mLinearLayout != null
				&& mLinearLayout.getParent() != null) {
			mWindowManager.removeView(mLinearLayout);
		}
		super.onDestroy();
	}

}
