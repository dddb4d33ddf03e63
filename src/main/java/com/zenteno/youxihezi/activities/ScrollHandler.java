/*
 * Detects when a ScrollView has stopped moving after a touch release. Each message re-posts itself
 * every 5 ms while the scroll offset keeps changing, and once the offset is unchanged between two
 * polls it checks whether the view is at the bottom.
 */
package com.zenteno.youxihezi.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

class ScrollHandler extends Handler {

	final ScrollTouchListener listener;
	ScrollHandler(ScrollTouchListener listener) {
		this.listener = listener;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ScrollView scrollView = (ScrollView) msg.obj;
		if (msg.what == listener.touchEventId) {
			if (listener.lastY == scrollView.getScrollY()) {
				// 停止
				int height = listener.activity.sousuoMyPaihangView.getHeight() - scrollView.getHeight() - scrollView.getScrollY();
				if (!listener.activity.isZtLoad) {
					if (height == 0) {
						// 滚动到底部
						listener.activity.isZtLoad = true;
					}
				}
			} else {
				// Still moving, so poll again in 5 ms and store this offset for the next
				// comparison.
				listener.handler.sendMessageDelayed(listener.handler.obtainMessage(listener.touchEventId, scrollView), 5);
				listener.lastY = scrollView.getScrollY();
			}
		}
	}
}
