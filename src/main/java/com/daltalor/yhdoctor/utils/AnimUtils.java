/*
 * Shakes a view sideways once, using a translation of 10 dp repeated through a cycle interpolator.
 */
package com.daltalor.yhdoctor.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * 左右抖动
     */
    public static void startShake(Context context, View view) {
        // Converts 10 dp to pixels. At xhdpi the density is 2, which gives 20 px.
        float offset = 10 * context.getResources().getDisplayMetrics().density;
        TranslateAnimation shake = new TranslateAnimation(-offset, offset, 0, 0);
        shake.setDuration(500);
        // The interpolator repeats the sideways movement three times within the 500 ms.
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }
}
