/*
 * Counts taps within a window that starts at the first tap. Reaching count taps calls onFinish and
 * starts over; each earlier tap reports the running total to onCount.
 */
package com.daltalor.yhdoctor.utils;

import android.os.SystemClock;

/**
 * 在间隔时间内点击 count 次时回调 onFinish，未满时回调 onCount
 */
public class ClickCounter {

    private final int count;
    private final long interval;
    private int clicks;
    private long firstClickTime;
    private OnCountListener listener;

    public ClickCounter(int count, long interval) {
        this.count = count;
        this.interval = interval;
    }

    public void setListener(OnCountListener listener) {
        this.listener = listener;
    }

    public void countClick() {
        long now = SystemClock.uptimeMillis();
        // The window is fixed at the first tap and does not slide. With count 5 and interval 2000,
        // taps at 0, 500, 1000 and 1500 ms and then one at 2600 ms restart the count at 1.
        if (clicks == 0 || now - firstClickTime > interval) {
            clicks = 0;
            firstClickTime = now;
        }
        clicks++;
        // Without a listener, taps are still counted but never reach onFinish, so they keep adding
        // up within the window.
        if (listener == null) {
            return;
        }
        if (clicks >= count) {
            clicks = 0;
            listener.onFinish();
        } else {
            listener.onCount(clicks);
        }
    }

    public interface OnCountListener {
        void onCount(int clicks);

        void onFinish();
    }
}
