/*
 * Keeps one process-wide stack of activities that callers push with addActivity and remove with
 * removeActivity; the lookups read it from the top down, newest first.
 */
package com.lz.localgamegscw.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面管理: the stack of live activities.
 */
public class AppManager {

    private static AppManager instance;
    private Stack<Activity> mActivityStack = new Stack<>();

    /**
     * The instance is created lazily on first use; the method is synchronized, so concurrent first
     * calls still get a single instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * The newest live activity of that class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        // Scans from the newest entry down and skips finishing activities, so an activity that is
        // closing is passed over in favour of an older live one of the same class.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The newest live activity, or null.
     */
    public Activity currentActivity() {
        // Unlike getActivity, this does not skip a finishing activity; it returns the top entry as
        // it is.
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }
}
