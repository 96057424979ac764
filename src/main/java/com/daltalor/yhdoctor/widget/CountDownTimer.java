/*
 * Countdown driven by one Runnable on the main looper. start reports the total at once, then each
 * tick subtracts intervalMillis. A tick calls onTick and reschedules itself while time remains,
 * and calls onFinish once the remainder reaches zero or below. With interval 1000 and total 3000,
 * the calls are onStart(3000), onTick(2000), onTick(1000), then onFinish.
 */
package com.daltalor.yhdoctor.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：每 intervalMillis 回调一次剩余时间，共 totalMillis，回调在主线程
 */
public class CountDownTimer {

    private final long intervalMillis;
    private final long totalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long leftMillis;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            leftMillis -= intervalMillis;
            if (leftMillis <= 0) {
                listener.onFinish();
            } else {
                listener.onTick(leftMillis);
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    public CountDownTimer(long intervalMillis, long totalMillis) {
        this.intervalMillis = intervalMillis;
        this.totalMillis = totalMillis;
    }

    public void start(CountDownListener listener) {
        this.listener = listener;
        leftMillis = totalMillis;
        listener.onStart(totalMillis);
        // The first tick comes one interval after start, not immediately.
        handler.postDelayed(tick, intervalMillis);
    }

    public void cancel() {
        // Removes the pending tick, so onFinish is not called after a cancel.
        handler.removeCallbacks(tick);
    }

    public interface CountDownListener {
        void onStart(long countTimeMillis);

        void onTick(long leftTimeMillis);

        void onFinish();
    }
}
