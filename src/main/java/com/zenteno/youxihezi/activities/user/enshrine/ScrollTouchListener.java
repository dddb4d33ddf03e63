/*
 * Starts the settle polling in ScrollTouchHandler each time a touch on the scroll view ends. It
 * also holds the last scroll position that the handler compares against.
 */
package com.zenteno.youxihezi.activities.user.enshrine;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements android.view.View.OnTouchListener {
    final GameFragment fragment;
    int lastY;
    int touchEventId;
    Handler handler;

    ScrollTouchListener(GameFragment fragment) {
        this.fragment = fragment;
        lastY = 0;
        // Message code that ScrollTouchHandler checks to recognise its own polls.
        touchEventId = -9983761;
        handler = new ScrollTouchHandler(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Polling starts when the finger lifts, so a fling is followed until it stops.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            Message message = handler.obtainMessage(touchEventId, v);
            handler.sendMessageDelayed(message, 5L);
        }
        // Returning false lets the ScrollView still handle the touch and scroll.
        return false;
    }
}
