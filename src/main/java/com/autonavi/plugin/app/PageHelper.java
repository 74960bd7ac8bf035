/*
 * Holds a weak reference to the last activity passed to setLastActivity, and returns it only while
 * it is neither collected nor finishing.
 */
package com.autonavi.plugin.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that came to the front last (CC.getTopActivity).
 */
public final class PageHelper {

    private static WeakReference<Activity> lastActivity;

    private PageHelper() {
    }

    public static void setLastActivity(Activity activity) {
        // A weak reference, so this static field does not keep a closed activity in memory;
        // passing null clears it.
        lastActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }

    public static Activity getLastActivity() {
        Activity activity = lastActivity == null ? null : lastActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
