/*
 * Shows a queue of chat messages as bubbles in a vertical container, one per tick on the main
 * thread. start and appendBarrages add messages to data. The showNext runnable lets the listener
 * fill a fresh view for the message at position, appends the view, drops the oldest child once
 * more than visibleCount are on screen, and then posts itself again. When position reaches the end
 * of data it stops and clears running, and appendBarrages checks that flag to start it again. Call
 * the setters before start, because showNext reads them on every tick.
 */
package com.valleno.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valleno.core.bean.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat bubbles over the video: every interval the next waiting message is inflated from the item
 * layout, filled by the load listener and added to the container; past the visible count the
 * oldest bubble goes. Call init before anything is shown.
 */
public class BubbleBarrage {

    /**
     * Bound to the main looper, so showNext and the append work both run on the UI thread, where
     * the container may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ChatBean> data = new ArrayList<>();
    private Context context;
    private LinearLayout container;
    private int layoutRes;
    private int intervalTime;
    private int visibleCount;
    private int itemMargin;
    /**
     * Index of the next message to show. It only grows, so shown messages stay in data and
     * appended ones are shown after them.
     */
    private int position;
    /**
     * Becomes false once showNext has passed the last message. appendBarrages posts a new cycle
     * only then, so two cycles are not started from it.
     */
    private boolean running;
    private OnBarrageLoadListener onBarrageLoadListener;

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            if (position < data.size()) {
                View view = LayoutInflater.from(context).inflate(layoutRes, container, false);
                // The cast holds because inflating against a LinearLayout parent, without
                // attaching, gives the view LinearLayout.LayoutParams.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = itemMargin;
                if (onBarrageLoadListener != null) {
                    // Runs before position advances, so the listener receives the index of the
                    // message this view shows.
                    onBarrageLoadListener.onLoad(view, data, position);
                }
                position++;
                container.addView(view, params);
                // With visibleCount 3, adding a fourth bubble removes index 0, the oldest. Left at
                // 0, each bubble is removed as soon as it is added.
                if (container.getChildCount() > visibleCount) {
                    container.removeViewAt(0);
                }
                // intervalTime defaults to 0, which shows the next message on the following pass
                // of the main loop.
                handler.postDelayed(this, intervalTime);
            } else {
                running = false;
            }
        }
    };

    public BubbleBarrage init(Context context, LinearLayout container, int layoutRes) {
        this.context = context;
        this.container = container;
        this.layoutRes = layoutRes;
        return this;
    }

    public BubbleBarrage setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
        return this;
    }

    public BubbleBarrage setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        return this;
    }

    public BubbleBarrage setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
        return this;
    }

    public BubbleBarrage setOnBarrageLoadListener(OnBarrageLoadListener listener) {
        onBarrageLoadListener = listener;
        return this;
    }

    /**
     * Shows list first, beginning after delay milliseconds.
     */
    public BubbleBarrage start(List<ChatBean> list, int delay) {
        data.addAll(list);
        running = true;
        handler.postDelayed(showNext, delay);
        return this;
    }

    /**
     * Safe from any thread: the messages join the queue on the main thread, and showing resumes
     * if it had run out of messages.
     */
    public void appendBarrages(List<ChatBean> list) {
        handler.post(() -> {
            data.addAll(list);
            if (!running) {
                running = true;
                handler.post(showNext);
            }
        });
    }

    public void destroyView() {
        handler.removeCallbacksAndMessages(null);
        container.removeAllViews();
    }

    public interface OnBarrageLoadListener {
        void onLoad(View view, List<ChatBean> list, int position);
    }
}
