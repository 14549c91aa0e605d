/*
 * Holds texts, an optional title icon and click listeners, then builds a fresh dialog from them on
 * each show call. showDialog gives a centred window with up to two buttons, and showTipsDialog
 * gives a title over custom or message content with a left button and an optional right one. The
 * setters only store state and can be called in any order before showing. Each show cancels the
 * dialog from the previous show before inflating a new one, and dismissDialog clears the reference
 * so later calls do nothing.
 */
package cn.zaldarix.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.StringUtils2;

/**
 *
 * A common two-button dialog
 *
 */
public class CommonDialog {

    private Context context;
    private String title = "";
    private String message = "";
    private String leftText = "";
    private String rightText = "";

    private String placeholderText1 = "";
    private String placeholderText2 = "";
    private String placeholderText3 = "";
    private String placeholderText4 = "";

    private Dialog dialog;
    private TextView titleView;
    private TextView contentView;
    private TextView dialogRightButton;
    private TextView dialogLeftButton;
    private LinearLayout buttonLayout;
    private ButtonListener buttonListener;

    // 点击其它区域是否可取消当前dialog
    private boolean cancelable;

    // 复杂TipsDialog
    private RelativeLayout tipsContainer;
    private TextView tipsTitleView;
    private TextView tipsLeftButton;
    private TextView tipsRightButton;
    private View centerLine;
    private View tipsView;
    private LeftClickListener leftListener;
    private RightClickListener rightListener;

    /**
     * Values of 0 or below, such as this default, mean no title icon; showDialog loads a drawable
     * only for a positive ID and a non-empty title.
     */
    private int iconResId = -1;

    /**
     * Wrapper listeners are created only for sides that have no listener yet, so ones set earlier
     * through setTipsDialog or setTextsAndListeners are kept. Each wrapper dismisses first, then
     * forwards. In showDialog a non-null buttonListener is called directly instead, so the
     * wrappers matter for showTipsDialog or when listener is null.
     */
    public void setListener(final ButtonListener listener) {
        this.buttonListener = listener;
        if (rightListener == null) {
            rightListener = new RightClickListener() {
                @Override
                public void onRightClick() {
                    CommonDialog.this.dismissDialog();
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            };
        }
        if (leftListener == null) {
            leftListener = new LeftClickListener() {
                @Override
                public void onLeftClick() {
                    CommonDialog.this.dismissDialog();
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            };
        }
    }

    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }

    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public CommonDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public CommonDialog(Context context, boolean cancelable, ButtonListener buttonListener) {
        this.context = context;
        this.cancelable = cancelable;
        this.buttonListener = buttonListener;
    }

    /**
     * A common two-button dialog
     *
     * @param title
     * @param message
     * @param leftText  (empty and the left slot does not display button text)
     * @param rightText (empty and the right slot does not display button text)
     */
    public void setTexts(String title, String message, String leftText,
                         String rightText) {
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * @param title
     * @param iconResId ICON
     * @param message
     * @param leftText  (empty and the left slot does not display button text)
     * @param rightText (empty and the right slot does not display button text)
     */
    public void setTextsWithIcon(String title, int iconResId, String message, String leftText,
                                 String rightText) {
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.iconResId = iconResId;
    }

    /**
     * 复杂tips dialog<br>
     * 关闭需手动调用{@link #dismissDialog()}
     *
     * @param title
     * @param tipsView     自定义展示view
     * @param leftListener 左按钮监听，可为null，为null取消dialog
     */
    public void setTipsDialog(String title, View tipsView, LeftClickListener leftListener) {
        // Clearing the right listener makes showTipsDialog hide the right button and the centre
        // line. When the left listener is non-null, it is called without the dialog being
        // dismissed.
        this.leftListener = leftListener;
        this.title = title;
        this.tipsView = tipsView;
        rightListener = null;
    }

    /**
     * @see #setTipsDialog(String, View, LeftClickListener)
     */
    public void setTipsDialogWithRight(String title, View tipsView, LeftClickListener leftListener, RightClickListener rightListener) {
        this.leftListener = leftListener;
        this.title = title;
        this.tipsView = tipsView;
        this.rightListener = rightListener;
    }

    /**
     * A common two-button dialog
     *
     * @param title
     * @param message
     * @param leftText      (empty and the left slot does not display button text)
     * @param rightText     (empty and the right slot does not display button text)
     * @param listenerLeft  btn-left listener
     * @param listenerRight btn-right listener
     */
    public void setTextsAndListeners(String title, String message, String leftText,
                                     String rightText, LeftClickListener listenerLeft, RightClickListener listenerRight) {
        // showDialog calls these only when buttonListener is null, because its click handlers
        // check buttonListener first.
        this.leftListener = listenerLeft;
        this.title = title;
        this.message = message;
        this.rightListener = listenerRight;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * Texts and button listeners for showDialog: a click dismisses the dialog and notifies the
     * matching listener, if any.
     */
    public void setContent(String title, String message, String leftText, String rightText,
                           final LeftClickListener listenerLeft, final RightClickListener listenerRight) {
        setTexts(title, message, leftText, rightText);
        // Both listeners may be null. The button click handler in showDialog dismisses before
        // calling this forwarder, so the forwarder does not dismiss by itself.
        this.buttonListener = new ButtonListener() {
            @Override
            public void onLeftClick() {
                if (listenerLeft != null) {
                    listenerLeft.onLeftClick();
                }
            }

            @Override
            public void onRightClick() {
                if (listenerRight != null) {
                    listenerRight.onRightClick();
                }
            }
        };
    }

    /**
     * These also label the tips dialog buttons, where an empty text leaves the layout's own label
     * in place.
     */
    public void setButtonTexts(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * Shows the two-button dialog; a click notifies the button listener (else the one set with
     * setTextsAndListeners) and dismisses it
     */
    public void showDialog() {
        // Cancelling the dialog from an earlier call keeps a second show from leaving two windows
        // open; a failure here is only logged, so the new dialog is still built.
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks Home and Search as consumed. Every other key returns false
                // and gets default handling, where the back key is already blocked by
                // setCancelable(false).
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };

        // Everything from inflation to show sits in one try block, so any exception is logged and
        // no dialog appears. The view fields are replaced with the new layout's views on each
        // call.
        try {
            View dialogView = View.inflate(context, R.layout.common_dialog, null);

            buttonLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_layout_button);
            titleView = (TextView) dialogView.findViewById(R.id.dialog_textView_title);
            contentView = (TextView) dialogView.findViewById(R.id.dialog_textView_content);
            dialogLeftButton = (TextView) dialogView
                    .findViewById(R.id.dialog_textView_left);
            dialogRightButton = (TextView) dialogView
                    .findViewById(R.id.dialog_textView_right);

            // Title and message each collapse with GONE when empty, so the layout shrinks instead
            // of leaving blank space.
            if (!StringUtils2.isEmpty(title)) {
                titleView.setText(title);
                if (iconResId > 0) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        Drawable drawable = resources.getDrawable(iconResId);
                        if (drawable != null) {
                            // 这一步必须要做,否则不会显示.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            // setCompoundDrawables draws with the drawable's current bounds, which
                            // is why the bounds are set from its minimum size just above. The icon
                            // sits left of the title with 4dp between them.
                            titleView.setCompoundDrawables(drawable, null, null, null);
                            int padding = DimenUtils.getInstance(context).dpToPx(4.0F);
                            titleView.setCompoundDrawablePadding(padding);
                        }
                    }
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (message != null && !"".equals(message)) {
                contentView.setText(message);
            } else {
                contentView.setVisibility(View.GONE);
            }
            // The whole button row hides only when both texts are empty. Otherwise each button
            // hides on its own: for example, an empty leftText with rightText "OK" shows a single
            // right button.
            if (leftText == null || "".equals(leftText)) {
                if (rightText == null || "".equals(rightText)) {
                    buttonLayout.setVisibility(View.GONE);
                }
            }
            if (leftText == null || "".equals(leftText)) {
                dialogLeftButton.setVisibility(View.GONE);
            } else {
                dialogLeftButton.setText(leftText);
            }
            if (rightText == null || "".equals(rightText)) {
                dialogRightButton.setVisibility(View.GONE);
            } else {
                dialogRightButton.setText(rightText);
            }
            // A left click prefers buttonListener. leftListener is called only when buttonListener
            // is null, so at most one of them runs per click.
            dialogLeftButton
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Unhooks the other button so a quick second tap cannot fire both
                            // callbacks. Like the right button, it dismisses before notifying.
                            dialogRightButton.setOnClickListener(null);
                            CommonDialog.this.dismissDialog();
                            if (buttonListener != null) {
                                buttonListener.onLeftClick();
                            } else if (leftListener != null) {
                                leftListener.onLeftClick();
                            }
                        }
                    });
            dialogRightButton
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Mirrors the left handler: the left button is unhooked and the dialog
                            // dismissed, then buttonListener, or else rightListener, is told.
                            dialogLeftButton.setOnClickListener(null);
                            CommonDialog.this.dismissDialog();
                            if (buttonListener != null) {
                                buttonListener.onRightClick();
                            } else if (rightListener != null) {
                                rightListener.onRightClick();
                            }
                        }
                    });

            dialog = new Dialog(context,
                    R.style.dialog_background_dimEnabled);
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager m = window.getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
            // Truncated to an int, so a display 1080 pixels wide gives 756 pixels; the height
            // keeps the window's current value.
            p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
            window.setAttributes(p); // 设置生效

            // One flag drives both back-key cancel and outside-touch cancel.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            if (!cancelable) {
                dialog.setOnKeyListener(keyListener);
            }
            dialog.show();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 复杂的展示
     */
    public void showTipsDialog() {
        // Unlike showDialog, the build below is not inside a try block, so an exception from
        // inflation or from the view lookups reaches the caller.
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        View tipsDialogView = View.inflate(context, R.layout.common_tips_dialog, null);

        tipsContainer = (RelativeLayout) tipsDialogView.findViewById(R.id.dialog_content_rl);

        if (tipsView != null) {
            // A view can have only one parent, and addView throws if it already has one, so a
            // custom view reused from an earlier show is detached first. removeAllViews also drops
            // any siblings it had there.
            ViewGroup parent = (ViewGroup) tipsView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        // A non-empty message takes priority over the custom view: it goes into an inflated text
        // layout, indented with eight leading spaces, and that layout replaces tipsView. Because
        // message persists from setTexts or setContent, a leftover message overrides a later
        // custom view.
        if (!StringUtils2.isEmpty(message)) {
            tipsView = View.inflate(context, R.layout.dialog_common_tips, null);
            ((TextView) tipsView.findViewById(R.id.tv_content_tips)).setText(
                    "        " + message);
        }
        tipsContainer.addView(tipsView);

        tipsTitleView = (TextView) tipsDialogView.findViewById(R.id.dialog_tips_title);
        if (!StringUtils2.isEmpty(title)) {
            tipsTitleView.setText(title);
        } else {
            tipsTitleView.setVisibility(View.GONE);
        }

        centerLine = tipsDialogView.findViewById(R.id.center_line);
        tipsRightButton = (TextView) tipsDialogView.findViewById(R.id.right_btn);
        // The right button and centre line appear only when there is a right listener, and an
        // empty rightText keeps the layout's own label. This click does not dismiss, so the
        // listener must close the dialog if that is needed.
        if (rightListener != null) {
            if (!StringUtils2.isEmpty(rightText)) {
                tipsRightButton.setText(rightText);
            }

            centerLine.setVisibility(View.VISIBLE);
            tipsRightButton.setVisibility(View.VISIBLE);
            tipsRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightListener.onRightClick();
                }
            });
        } else {
            centerLine.setVisibility(View.GONE);
            tipsRightButton.setVisibility(View.GONE);
        }

        tipsLeftButton = (TextView) tipsDialogView.findViewById(R.id.left_btn);
        if (!StringUtils2.isEmpty(leftText)) {
            tipsLeftButton.setText(leftText);
        }

        tipsLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no left listener, the click simply dismisses. With one, only the listener
                // runs, and the dialog stays until dismissDialog is called.
                if (leftListener == null) {
                    dialog.dismiss();
                } else {
                    leftListener.onLeftClick();
                }
            }
        });

        dialog = new Dialog(context,
                R.style.dialog_background_dimEnabled);
        // Only setCancelable is applied here; unlike showDialog, setCanceledOnTouchOutside is not
        // called.
        dialog.setCancelable(cancelable);

        dialog.setContentView(tipsDialogView);
        dialog.show();
    }

    /**
     * Same as showDialog, just as dismiss is the same as dismissDialog.
     */
    public void show() {
        showDialog();
    }

    public void dismiss() {
        dismissDialog();
    }

    /**
     * 主动消失dialog
     */
    public void dismissDialog() {
        // The reference is cleared after dismissal so repeated calls do nothing and later shows
        // have nothing to cancel. If dismiss throws, the exception is logged and the reference
        // stays set.
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

}
