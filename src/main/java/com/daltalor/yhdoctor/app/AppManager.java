/*
 * Keeps a static list of live activities: BaseActivity adds each activity in onCreate and removes
 * it in onDestroy, and the finish methods close members by exact class or all at once.
 */
package com.daltalor.yhdoctor.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的 Activity 栈
 */
public class AppManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭这些类的 Activity
     */
    public static void finish(Class<?>... classes) {
        // Loops over a copy, so an activity removing itself from the list during the loop does not
        // disturb the iteration. The class must match exactly, so subclasses of a listed class are
        // not closed.
        for (Activity activity : new ArrayList<>(activities)) {
            for (Class<?> clazz : classes) {
                if (activity.getClass().equals(clazz)) {
                    activity.finish();
                }
            }
        }
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
