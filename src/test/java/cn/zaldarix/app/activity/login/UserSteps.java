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
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.manager.AppManager;

import feezu.wcz_lib.util.PrefUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What a user and the device do on the screens of the login and personal-centre tests. */
public class UserSteps {

    /** The screens of earlier steps are gone (the host keeps finished activities on the app's stack). */
    public static void closeScreens() {
        AppManager.getInstance().finishAllActivities();
    }

    /** The login the app holds ("" when logged out). */
    public static String loginUser() {
        return PrefUtil.getString(RuntimeEnvironment.getApplication(), "login_user", "");
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A user's tap: the app drops a second tap within half a second of the last one. */
    public static void click(View view) {
        settle(550);
        view.performClick();
    }

    /** Taps the view of the given id on the dialog shown last, once that dialog shows. */
    public static void clickInDialog(int id) {
        assertTrue(runUntil(5000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        }));
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The last of the activities the app asked to start, or null. */
    public static Intent lastStarted() {
        Intent last = null;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            last = next;
        }
        return last;
    }

    /** A photo taken by the camera, written where the app asked for it. */
    public static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** The device's report of the task's top activity (the host reports none). */
    public static void onTop(Class<? extends Activity> screen) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    public static <T extends View> List<T> viewsOf(Activity activity, Class<T> type) {
        return viewsOf(activity.getWindow().getDecorView(), type);
    }

    public static <T extends View> List<T> viewsOf(Dialog dialog, Class<T> type) {
        return viewsOf(dialog.getWindow().getDecorView(), type);
    }

    public static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
