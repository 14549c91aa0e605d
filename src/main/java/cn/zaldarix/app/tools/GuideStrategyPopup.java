/*
 * Shows a full-screen popup with three choices (edit, other and cancel) and reports the chosen one
 * to a listener. The window and its click handlers are built on the first showPopup and reused
 * afterwards, so the listener can be set or changed at any time before a click.
 */
package cn.zaldarix.app.tools;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;

public class GuideStrategyPopup {
    private BaseActivity activity;
    private PopupWindow popupWindow;
    /**
     * Read at click time, so it may be null; clicks then only dismiss.
     */
    private PopClickListener listener;

    public interface PopClickListener {
        void onCancelClick();

        void onEditorClick(View v);

        void onOtherClick(View v);
    }

    public GuideStrategyPopup(BaseActivity activity) {
        this.activity = activity;
    }

    public void setOnPopClickListener(PopClickListener listener) {
        this.listener = listener;
    }

    public void showPopup(View anchor) {
        // Built lazily once; later calls skip straight to showing the same window.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.activity_guidestrategy_new_2_pop, null);
            RelativeLayout editor = (RelativeLayout) contentView
                    .findViewById(R.id.new_03_pop_editor);
            RelativeLayout other = (RelativeLayout) contentView
                    .findViewById(R.id.new_03_pop_other);
            Button cancel = (Button) contentView
                    .findViewById(R.id.new_03_pop_cancel);
            editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler dismisses before notifying, so a listener that opens another
                    // screen or popup does so with this one already closed. The view passed along
                    // is the tapped row.
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    if (listener != null) listener.onEditorClick(v);
                }
            });
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    if (listener != null) listener.onOtherClick(v);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    if (listener != null) listener.onCancelClick();
                }
            });
            popupWindow = new PopupWindow(activity);
            // A non-null background is set alongside focusable and outside-touchable, which the
            // platform's PopupWindow uses to dismiss on outside taps and on the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The anchor only supplies the window token. With MATCH_PARENT size, END gravity and zero
        // offsets, the popup fills that window.
        popupWindow.showAtLocation(anchor, Gravity.END,
                0, 0);
        popupWindow.update();
    }
}
