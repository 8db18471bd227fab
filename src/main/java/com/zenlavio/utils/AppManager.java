package com.zenlavio.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the activities that told the SDK they were created; the top one is the current.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    /**
     * The stack holds strong references. An activity stays here until finishActivity takes it off.
     */
    private final Stack<Activity> activities = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity in the stack once. Adding one again moves it to the
        // top instead of listing it twice.
        activities.remove(activity);
        activities.push(activity);
    }

    /** Takes the activity off the stack and finishes it unless it is finishing already. */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The activity created last and not finished, or null. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }
}
