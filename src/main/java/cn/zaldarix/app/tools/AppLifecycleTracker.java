package cn.zaldarix.app.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import feezu.wcz_lib.util.Logger2;

/**
 * Follows the app's activities and logs when the app comes to the foreground and goes to the
 * background (the first started activity, the last stopped one).
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * One shared tracker, so the start count covers every activity of the process.
     */
    private static final AppLifecycleTracker INSTANCE = new AppLifecycleTracker();

    private int startedCount;
    private boolean registered;

    public static AppLifecycleTracker getInstance() {
        return INSTANCE;
    }

    /** Starts following the application's activities; a second call changes nothing. */
    public void register(Application application) {
        // Without the flag a second registration would deliver each event twice and double the
        // count.
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: the test sees the count before this start, so only the step from 0 to 1
        // logs the foreground.
        if (startedCount++ == 0) {
            Logger2.info("AppLifecycleTracker", "app to foreground: " + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop comes without a counted
        // start, as for an activity already started before registration.
        if (startedCount > 0 && --startedCount == 0) {
            Logger2.info("AppLifecycleTracker", "app to background: " + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
