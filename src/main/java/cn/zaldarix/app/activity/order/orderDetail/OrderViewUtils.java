/*
 * Static view helpers for the order detail screens: typed view lookup, text setting with an empty
 * fallback, soft-keyboard control and thin divider rows appended to a container.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.StringUtils2;

public class OrderViewUtils {
    /**
     * The cast is unchecked, so a wrong expected type fails only at the caller's assignment; an
     * unknown id yields null.
     */
    public static <T> T findViewOf(View v, int viewId) {
        return (T) v.findViewById(viewId);
    }

    /**
     * Text that StringUtils2.isEmpty accepts clears the view instead of leaving its earlier text.
     */
    public static void setTextOrEmpty(TextView textView, String text) {
        if (!StringUtils2.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    public static void hideKeyboard(Activity context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Shows the keyboard for the field when it is hidden, hides it when it is shown. */
    public static void toggleSoftInput(Activity context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
    }

    public static void addDivider(Activity context, boolean section, ViewGroup superContainer) {
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.deadline_color));
        // The view is added before its layout params are read, because an unattached view has
        // none. The cast then needs superContainer to be a LinearLayout.
        superContainer.addView(view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DimenUtils.getInstance(context).dpToPx(0.5F);
        // Section dividers are inset from the left by DimenUtils.dpToPx(12.0F); others span the
        // full width.
        if (section) {
            layoutParams.leftMargin = DimenUtils.getInstance(context).dpToPx(12.0F);
        }
        view.setLayoutParams(layoutParams);
    }
}
