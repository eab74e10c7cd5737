/*
 * Counts finger lifts on a view and turns them into single or double click callbacks through a
 * main-thread handler.
 */
package com.valleno.core.base;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single tap from a double tap: a second tap within the double-tap timeout gives
 * doubleClick, otherwise oneClick is called once the timeout has passed.
 */
public class OnMultiTouchListener implements View.OnTouchListener {

    private final MyClickCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int count;

    public OnMultiTouchListener(MyClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (++count == 2) {
                // Cancels the pending single-click post, so a pair of taps gives only doubleClick.
                // The handler belongs to this listener, so nothing else is dropped.
                handler.removeCallbacksAndMessages(null);
                count = 0;
                callBack.doubleClick();
            } else {
                // First lift, for example at 0 ms: count becomes 1, and oneClick fires after the
                // timeout unless a second lift arrives first.
                handler.postDelayed(() -> {
                    count = 0;
                    callBack.oneClick();
                }, ViewConfiguration.getDoubleTapTimeout());
            }
        }
        // Consumes every event, so the view's own click listeners never run.
        return true;
    }

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }
}
