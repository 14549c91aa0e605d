package cn.zaldarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.bean.EnvSetData;

import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The host's part for the start and the tests: the backend stand-in, the app's setting, the looper. */
public class AppTestSupport {

    /** Starts the backend stand-in and stores its address the way EnvSetActivity stores it. */
    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start();
        EnvSetData data = new EnvSetData();
        data.setService(server.baseUrl());
        data.setComCode("YWX00001");
        new CacheStore(RuntimeEnvironment.getApplication())
                .put("ENV_SERVICE_ADDRESS-ENV_COMCODE", JsonUtil.toJson(data));
        return server;
    }

    /** Logs the seeded user in through LoginActivity, as a user would; true once the app holds the login. */
    public static boolean loginAsSeededUser(BackendServer server) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText(server.seededPhone());
        ((TextView) login.findViewById(R.id.et_pwd)).setText(server.seededPassword());
        login.findViewById(R.id.btn_login).performClick();
        return runUntil(8000, () -> !PrefUtil.getString(login, "login_user", "").isEmpty());
    }

    /** Runs the main looper in step with real time until done holds or the time is up. */
    public static boolean runUntil(long maxMillis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets queued work and answers of the backend run for a while. */
    public static void settle(long millis) {
        runUntil(millis, () -> false);
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts the user sees on the activity and on a dialog shown over it. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the activity's window to target/screens/name.png (needs the native graphics mode). */
    public static File savePng(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static {
        System.setProperty("rxjava.plugin.RxJavaSchedulersHook.implementation", RxSchedulersHook.class.getName());
    }

    /**
     * RxJava's own schedulers read android.os.Build through the system class loader, which fails on
     * the host (Robolectric instruments Android only in its own loader): its work runs in place.
     */
    public static class RxSchedulersHook extends rx.plugins.RxJavaSchedulersHook {
        @Override
        public rx.Scheduler getComputationScheduler() {
            return rx.schedulers.Schedulers.immediate();
        }

        @Override
        public rx.Scheduler getIOScheduler() {
            return rx.schedulers.Schedulers.immediate();
        }

        @Override
        public rx.Scheduler getNewThreadScheduler() {
            return rx.schedulers.Schedulers.immediate();
        }
    }
}
