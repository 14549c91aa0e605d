package cn.zaldarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        // Every start uses this same company code.
        useCompany(server, "YWX00001");
        return server;
    }

    /** The app set to the server and a company, as EnvSetActivity stores them. */
    public static void useCompany(BackendServer server, String comCode) {
        EnvSetData data = new EnvSetData();
        data.setService(server.baseUrl());
        data.setComCode(comCode);
        new CacheStore(RuntimeEnvironment.getApplication())
                .put("ENV_SERVICE_ADDRESS-ENV_COMCODE", JsonUtil.toJson(data));
    }

    /** startBackend with the backend's seed state again, then the seeded user logged in through LoginActivity. */
    public static BackendServer startLoggedIn() {
        BackendServer server = startBackend();
        // Reset after the start, so state changed by an earlier test does not carry over.
        server.reset();
        assertTrue("the seeded user is not logged in", loginAsSeededUser(server));
        return server;
    }

    /** Logs the seeded user in through LoginActivity, as a user would; true once the app holds the login. */
    public static boolean loginAsSeededUser(BackendServer server) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, server.seededPhone());
        type(login, R.id.et_pwd, server.seededPassword());
        click(login, R.id.btn_login);
        // Success means the app has stored the login, not that some screen appeared.
        return runUntil(8000, () -> !loginUser().isEmpty());
    }

    /** The login the app holds ("" when logged out). */
    public static String loginUser() {
        return PrefUtil.getString(RuntimeEnvironment.getApplication(), "login_user", "");
    }

    /** The user types the text into the field. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper in step with real time until done holds or the time is up. */
    public static boolean runUntil(long maxMillis, BooleanSupplier done) {
        // The deadline uses the wall clock, because backend answers come in on real threads, not
        // on the looper.
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            // Moves the paused main looper's clock on 20 ms and runs whatever is due. The sleep
            // that follows gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not done.
                return false;
            }
        }
    }

    /** Lets queued work and answers of the backend run for a while. */
    public static void settle(long millis) {
        // The condition never holds, so this always runs for the full time.
        runUntil(millis, () -> false);
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // Takes the intent out of the queue, so asking again gives the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts the user sees on the activity and on a dialog shown over it. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Only the latest dialog is read. Older dialogs still showing are not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Skips invisible and gone views together with all their children.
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
        // At least 1 pixel, because createBitmap throws for a zero width or height, as before
        // layout.
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Relative to the working directory of the test run.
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
        // Services that are started while this loop runs are drained too. Each one gets the next
        // startId, counting from 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, ++count);
        }
        return count;
    }

    /** A user's tap on the view: not within the app's 500 ms double-tap guard of the tap before. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A user's tap on the view (after the double-tap guard); whether the view took it. */
    public static boolean click(View view) {
        // 600 ms is past the 500 ms guard. Running the looper also lets the guard's reopening
        // runnable run.
        settle(600);
        return view.performClick();
    }

    /**
     * A user's tap on what shows the text (its clickable row or button), in the dialog over the
     * activity if one is showing; false if nothing shows it.
     */
    public static boolean tapShowing(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = find(root, text);
        // Climbs to the nearest clickable parent, since a row's text view itself is often not
        // clickable.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    /** The shown text view under root whose text (trimmed) is the given one, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The trimmed text must equal the given text exactly. The first match in depth-first order
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The views of the type on the activity, on a dialog, or under a view (root included). */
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
        // Unlike visibleTexts, this includes hidden views.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** Waits until the latest toast shows the text. */
    public static boolean toastShows(String text) {
        // Only the latest toast counts. An earlier toast with the same text does not.
        return runUntil(8000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen of this type the app asks to start, waited for; the screens started before it are dropped. */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        runUntil(8000, () -> {
            Intent next;
            // Intents that do not match are taken out and lost, so a later call cannot see them.
            while (found[0] == null && (next = nextStarted()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        assertNotNull("nothing started " + screen.getName(), found[0]);
        return found[0];
    }

    /**
     * Static and shared by every test in the JVM, which is why closeOpened must clear it after
     * each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the system does; closeOpened ends it, so nothing it registered outlives the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Ends the screens that open opened (call it after each test). */
    public static void closeOpened() {
        for (ActivityController<?> screen : opened) {
            // The same order as the system: pause, stop, then destroy.
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The phone finds itself at the point (a GPS fix with its city, as LocationManager2 needs). */
    public static void locateAt(double latitude, double longitude, String city) {
        BDLocation fix = new BDLocation();
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setRadius(20);
        fix.setAddr(new Address.Builder().city(city).address(city).build());
        LocationClient.setLocation(fix);
    }

    /** A photo taken by the camera, written where the app asked for it. */
    public static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small but real JPEG, so that code reading the file can decode it.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** Asks the backend through the app's own NetHelper (its session); the answer's data, which must be a success. */
    public static String call(String url, String... kv) {
        Map<String, String> params = new HashMap<>();
        // Arguments come as key, value pairs. An odd count throws, and for a repeated key the
        // later value wins.
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // answer[1] holds "ok" or the failure's code and message. Either one ends the wait.
        final String[] answer = new String[2];
        NetHelper.send(RuntimeEnvironment.getApplication(), url, params, new NoOpCallback() {
            @Override
            public void onResponse(String json) {
                answer[0] = json;
                answer[1] = "ok";
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                answer[1] = code + " " + msg;
            }
        });
        assertTrue("no answer from " + url, runUntil(5000, () -> answer[1] != null));
        // On failure the message shows the url and the code and message the backend gave.
        assertEquals(url, "ok", answer[1]);
        return answer[0];
    }
}
