/*
 * Polls a ScrollView every 5 ms after a touch ends. Once the scroll position stops changing near
 * the bottom, it asks for the fragment's next page.
 */
package com.zenteno.youxihezi.activities.user.enshrine;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

import com.zenteno.youxihezi.model.json.EnshrineList;

class ScrollTouchHandler extends Handler {
    final ScrollTouchListener listener;

    ScrollTouchHandler(ScrollTouchListener listener) {
        this.listener = listener;
    }

    // Polls the scroll position until it stops, then loads the next page once the footer is reached.
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        ScrollView scroller = (ScrollView) message.obj;
        if (message.what == listener.touchEventId){
            // Equal positions on two polls mean the scroll has settled. Otherwise the poll is
            // re-sent and the current position is saved.
            if(listener.lastY == scroller.getScrollY()) {
                // Distance left to the bottom: with rows 1200 px tall, an 800 px view and scrollY
                // 380, it is 20. That triggers a load if the footer is taller than 20 px and no
                // load is pending.
                int lastY = listener.fragment.mPaiHangView.getHeight()-scroller.getHeight()-scroller.getScrollY();
                if(!listener.fragment.isPhLoading && lastY>=0 && lastY<listener.fragment.mPaiHangView.getFooterViewHeight()){
                    listener.fragment.mCurrentPage ++;
                    listener.fragment.mActivity.requestEnshrine(listener.fragment, EnshrineList.class, listener.fragment.mType, listener.fragment.mCurrentPage);
                    listener.fragment.isPhLoading = true;
                }
            }else{
                listener.handler.sendMessageDelayed(listener.handler.obtainMessage(listener.touchEventId, scroller), 5);
                listener.lastY = scroller.getScrollY();
            }
        }
    }
}
