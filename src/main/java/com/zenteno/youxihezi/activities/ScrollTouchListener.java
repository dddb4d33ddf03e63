/*
 * Starts scroll-stop polling: on each finger release it posts a message carrying the touched view
 * to its ScrollHandler, which shares lastY, the message id and the activity with this listener.
 */
package com.zenteno.youxihezi.activities;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ScrollTouchListener implements OnTouchListener {
	
	final SearchActivity activity;
	int lastY;
	int touchEventId;
	Handler handler;
	
	ScrollTouchListener(SearchActivity activity) {
		this.activity = activity;
		this.lastY = 0;
		this.touchEventId = -9983761;
		this.handler = new ScrollHandler(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
		}
		// Returning false lets the ScrollView still handle the touch and scroll.
		return false;
	}
	
}
