package cn.zaldarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The host's part for the start and the tests: the backend stand-in, the app's setting, the looper. */
public class AppTestSupport {

    /** Starts the backend stand-in and stores its address the way EnvSetActivity stores it. */
    public static BackendServer startBackend() {
        // A new start of the app: ButterKnife's tap guard is open again (it reopens in a runnable
        // posted to the looper, whose queue the host drops at the end of a test).
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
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
        click(login, R.id.btn_login);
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

    /** Runs each service the app asked to start, as the system would: onCreate, then onStartCommand with its intent. */
    public static int runStartedServices() throws ClassNotFoundException {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, ++count);
        }
        return count;
    }

    /** A user's tap on the view: not within the app's 500 ms double-tap guard of the tap before. */
    public static void click(Activity activity, int id) {
        settle(600);
        activity.findViewById(id).performClick();
    }

    /**
     * A user's tap on what shows the text (its clickable row or button), in the dialog over the
     * activity if one is showing; false if nothing shows it.
     */
    public static boolean tapShowing(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = find(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the latest toast shows the text. */
    public static boolean toastShows(String text) {
        return runUntil(8000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the backend through the app's own NetHelper; the answer's data, the error message, or null. */
    public static String call(String url, String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        final String[] answer = new String[1];
        NetHelper.send(RuntimeEnvironment.getApplication(), url, params, new NoOpCallback() {
            @Override
            public void onResponse(String json) {
                answer[0] = json;
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                answer[0] = msg;
            }
        });
        return runUntil(8000, () -> answer[0] != null) ? answer[0] : null;
    }
}
