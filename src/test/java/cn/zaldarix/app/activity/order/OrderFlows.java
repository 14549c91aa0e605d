package cn.zaldarix.app.activity.order;

import static cn.zaldarix.app.AppTestSupport.call;
import static cn.zaldarix.app.AppTestSupport.photo;
import static cn.zaldarix.app.AppTestSupport.runUntil;
import static cn.zaldarix.app.AppTestSupport.started;
import static cn.zaldarix.app.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.retuercar.DescribeCarActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.activity.reserve.ReserveOrderSuccessActivity;
import cn.zaldarix.app.manager.BaseActivity;

import feezu.wcz_lib.util.JsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** What the order tests do as a user: tap what a screen shows, take photos, follow started screens. */
public class OrderFlows {
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull("nothing started " + type.getSimpleName(), intent);
        // The intent is copied and aimed at the given type, so the caller's intent keeps its own
        // target; a null intent fails with the type's name.
        return Robolectric.buildActivity(type, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Opens the screen and draws its first frame before the server may answer, as on a phone (the
     * loopback server answers within the host's set-up otherwise): the stand-in answers one
     * request at a time under its own lock, held here meanwhile.
     */
    public static <T extends Activity> T startBeforeAnswers(BackendServer server, Class<T> type, Intent intent) {
        // Holding the server's lock keeps every answer back until the first frame is drawn.
        synchronized (server) {
            T activity = start(type, intent);
            View decor = activity.getWindow().getDecorView();
            android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Exact screen-sized specs give every view its size and place before any answer
            // arrives, as after a phone's first frame.
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
            return activity;
        }
    }

    public static boolean waitText(Activity activity, String text) {
        // Waits up to 8 s for the text, either on the screen or on any dialog still showing.
        return runUntil(8000, () -> visibleTexts(activity).contains(text) || find(text) != null);
    }

    /** The view showing the text on a shown dialog, newest first. */
    private static View find(String text) {
        // Shown dialogs are kept in the order they opened, so walking from the end finds the
        // newest first.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null && AppTestSupport.find(d.getWindow().getDecorView(), text) != null) {
                // Only a dialog that is still showing and has a window counts; closed ones stay in
                // the shown list.
                return AppTestSupport.find(d.getWindow().getDecorView(), text);
            }
        }
        return null;
    }

    /** Taps the view showing the text, on the newest dialog first; BaseActivity drops taps within 500 ms. */
    public static void tap(Activity activity, String text) {
        View view = find(text);
        if (view == null) {
            view = AppTestSupport.find(activity.getWindow().getDecorView(), text);
        }
        assertNotNull("nothing shows " + text + " in " + visibleTexts(activity), view);
        tap(view);
    }

    private static void waitOutFastClick() {
        // Waits until more than 520 ms have passed since the app's last counted tap, 20 ms over
        // its 500 ms rule. After 600 ms it gives up without failing, and the tap goes ahead.
        runUntil(600, () -> System.currentTimeMillis()
                - (long) ReflectionHelpers.getStaticField(BaseActivity.class, "lastClickTime") > 520);
    }

    public static void tap(View view) {
        waitOutFastClick();
        View row = view;
        // Climbs to the child of the nearest list, if any; a list row takes taps through its item
        // click, not through performClick.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return;
        }
        // Outside a list, the nearest clickable ancestor takes the tap; if none is clickable, the
        // topmost view gets it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The deposit of the app's company, paid by Alipay (the test answers "paid"). */
    public static void payDeposit(BackendServer server) {
        call(ApiUrls.API_ALIPAY_ORDER, "consumType", "16");
        // Paid only while the result is queried, so later payments in the same test start unpaid.
        server.setPaymentsPaid(true);
        call(ApiUrls.API_QUERY_PAY_RESULT, "consumType", "16");
        server.setPaymentsPaid(false);
    }

    /** Books car type T1 at its store for a day from now through ReserveCarDetailActivity; the success screen's data. */
    public static String reserve() {
        ReserveCarDetailActivity detail = start(ReserveCarDetailActivity.class,
                new Intent().putExtra("carId", "T1").putExtra("type", "2"));
        assertTrue(waitText(detail, "¥2180.00"));
        tap(detail.findViewById(R.id.commit));
        assertTrue(waitText(detail, "确认预订"));
        tap(detail, "确认预订");
        // The success screen gets the booked order as JSON in "data".
        return started(ReserveOrderSuccessActivity.class).getStringExtra("data");
    }

    public static String idOf(String orderJson) {
        return ((cn.zaldarix.app.bean.OrderDetailBean) JsonUtil.fromJson(orderJson, cn.zaldarix.app.bean.OrderDetailBean.class)).orderId;
    }

    /** Takes the three required photos with the camera (a device: the test writes its picture) and submits them. */
    public static void takePhotos(DescribeCarActivity screen) throws Exception {
        for (String slot : new String[]{"左前必选", "右前必选", "车后必选"}) {
            tap(screen, slot);
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The picture goes to external storage under the name the camera intent asked for, so
            // storage must be mounted first.
            photo(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
            // The result intent is empty, as a camera's is when it writes to the given output; the
            // screen reads the file.
            shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        }
        // Submitting is enabled only once all three slots hold a photo.
        assertTrue(screen.findViewById(R.id.btn_submit).isEnabled());
        tap(screen.findViewById(R.id.btn_submit));
    }

    public static Bundle bundle(String... keyValues) {
        Bundle bundle = new Bundle();
        // Arguments are key-value pairs: bundle("tpye", "2", "order", "900001") holds two strings.
        // An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }
}
