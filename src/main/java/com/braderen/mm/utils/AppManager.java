/*
 * Keeps the activities registered with it on one process-wide stack, so that it can finish the
 * newest one or all of them. It holds only what callers add and forgets only what they remove.
 */
package com.braderen.mm.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 结束栈顶(最新)的Activity */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Pop removes the entry before finishing it, so a later removeActivity for the same
            // activity finds nothing.
            activityStack.pop().finish();
        }
    }

    /** 结束所有Activity并退出应用 */
    public void AppExit() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
        // Kills the process after finishing every activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
