/*
 * Builds a bottom-anchored PopupWindow around a layout inflated from a resource ID, letting a
 * subclass bind its views through initView before the window exists. The constructor does all of
 * the setup, and showAtBottom and dismissPopup then drive that one window.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.zaldarix.app.R;

public abstract class BasePopupWindow {

    protected abstract void initView(View view);

    private PopupWindow popupWindow;
    private Activity activity;

    /**
     * initView runs from this constructor, so in a subclass it executes before that subclass's own
     * field initializers and constructor body, and popupWindow is still null at that point. The
     * window's width matches the parent and its height wraps the content.
     */
    public BasePopupWindow(Activity context, int layoutId, boolean touchable, Drawable bgDrawable) {
        this.activity = context;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(layoutId, null);

        initView(contentView);

        // Creating the PopupWindow
        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        //设置其他地方是否可以点击
        popupWindow.setOutsideTouchable(touchable);
        popupWindow.setBackgroundDrawable(bgDrawable);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling, including
                // dismissal on outside touches.
                return false;
            }

        });
    }

    public void showAtBottom(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
