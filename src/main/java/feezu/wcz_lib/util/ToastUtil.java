/*
 * Shows toasts through the application context; every overload ends in the three-argument show,
 * which drops a null context and empty text.
 */
package feezu.wcz_lib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the app; empty texts and a null context show nothing.
 */
public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        if (context == null || StringUtils2.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // Checked before getString, which would throw on a null context; a resource whose text is
        // empty still shows nothing.
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }
}
