/*
 * Process-wide registry of activities. getInstance lazily builds the single instance with
 * double-checked locking on a volatile field. finishAll finishes every held activity and empties
 * the stack, and exit also drops the stack and ends the process.
 */
package cn.zaldarix.app.tools.support;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static volatile ActivityStack instance;

    private Stack<Activity> activities;

    private ActivityStack() {
        activities = new Stack<Activity>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }

        return instance;
    }

    public void finishAll() {
        if (activities != null && activities.size() > 0) {
            for (Activity mActivity : activities) {
                mActivity.finish();
            }
            activities.clear();
        }
    }

    public void exit() {
        finishAll();
        // Once the stack is null, any later finishAll call skips its loop instead of throwing.
        activities = null;
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
