package cn.zaldarix.app.activity.login;

import static cn.zaldarix.app.AppTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.zaldarix.app.manager.AppManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.BackendServer;

/** What a user and the device do on the screens of the login and personal-centre tests. */
public class UserSteps {

    /** The screens of earlier steps are gone (the host keeps finished activities on the app's stack). */
    public static void closeScreens() {
        // Finished activities stay on the app's stack in the host, so later screens would find the
        // ones left by earlier tests.
        AppManager.getInstance().finishAllActivities();
    }

    /** The backend in its seed state, and none of the screens of earlier tests. */
    public static BackendServer startFresh() {
        BackendServer server = startBackend();
        // The backend keeps its data between tests, so it goes back to the seed before a test
        // opens any screen.
        server.reset();
        closeScreens();
        return server;
    }

    /** Taps the view of the given id on the dialog shown last, once that dialog shows. */
    public static void clickInDialog(int id) {
        assertTrue(runUntil(5000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        }));
        // The dialog is looked up again because only the wait above proves it shows the view; a
        // failed wait stops the test before the tap.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The last of the activities the app asked to start, or null. */
    public static Intent lastStarted() {
        Intent last = null;
        // Drains the queue of started intents, so a later call sees only the screens started after
        // this one.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            last = next;
        }
        return last;
    }

    /** The device's report of the task's top activity (the host reports none). */
    public static void onTop(Class<? extends Activity> screen) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        // Replaces any earlier report with this single task.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
