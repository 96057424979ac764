/*
 * Draws ripples through a redraw loop that keeps itself going. Each frame may add a circle,
 * identified by its creation time, then draws every live circle by its age and drops expired ones.
 * It schedules the next frame 16 ms later for as long as the view is running or circles remain.
 * start resets the creation time so a circle appears on the first frame. stopImmediately clears
 * all circles, so the loop ends on the next frame.
 */
package com.daltalor.yhdoctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 录音时的水波纹：每隔 speed 毫秒放出一个圆，圆在 duration 毫秒内从 initialRadius 扩到控件边缘并淡出
 */
public class WaveView extends View {

    /**
     * By default each circle lives 2000 ms and a new one appears every 500 ms, so about four
     * circles show at once.
     */
    private long mDuration = 2000;
    private int mSpeed = 500;
    private float mInitialRadius;
    private Interpolator mInterpolator = new LinearInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds creation times in milliseconds. Size and alpha are worked out from the age on each
     * frame.
     */
    private final List<Long> mCircles = new ArrayList<>();
    private boolean mIsRunning;
    private long mLastCreateTime;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // A zero creation time makes now − 0 larger than mSpeed, so the next frame adds a
            // circle at once.
            mLastCreateTime = 0;
            // Starts the frame loop, which then keeps itself going from onDraw.
            invalidate();
        }
    }

    public void stopImmediately() {
        mIsRunning = false;
        // Clearing the list as well as stopping means the next frame finds nothing to draw and
        // posts no further frame.
        mCircles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // Circles are added only when a frame is drawn, so the gap between them is at least
        // mSpeed, rounded up to frame timing.
        if (mIsRunning && now - mLastCreateTime >= mSpeed) {
            mCircles.add(now);
            mLastCreateTime = now;
        }
        // The largest radius is half the shorter side, so a circle ends touching the nearer pair
        // of edges.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            // Age as a fraction of the lifetime. With a duration of 2000 and an age of 500, this
            // gives 0.25. Under the linear interpolator that means alpha 191 and a radius a
            // quarter of the way from mInitialRadius to maxRadius.
            float percent = (now - iterator.next()) * 1f / mDuration;
            if (percent >= 1f) {
                // Removed through the iterator so that the list can shrink while it is being
                // walked.
                iterator.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(percent);
            mPaint.setAlpha((int) (255 * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    mInitialRadius + (maxRadius - mInitialRadius) * value, mPaint);
        }
        if (mIsRunning || !mCircles.isEmpty()) {
            // Roughly 60 frames per second. It stops once the view is not running and every circle
            // has expired.
            postInvalidateDelayed(16);
        }
    }
}
