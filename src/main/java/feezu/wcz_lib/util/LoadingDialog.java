/*
 * Shows a modal, partly transparent dialog with a spinning image and a message over an activity.
 * show builds a fresh Dialog whenever none is visible, and both show and dismiss do nothing once
 * the activity is finishing; the short methods near the end only forward to them. Cancelable and
 * message values are read when the dialog is built, though setMessage also updates a message view
 * that already exists.
 */
package feezu.wcz_lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import feezu.wcz_lib.R;

public class LoadingDialog {
	private Activity activity;
	private Dialog dialog;
	private ImageView loadingImage;
	private String message;
	private TextView messageView;
	private boolean showEnabled = true;
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside=false;

	public LoadingDialog(Activity context, String paramString) {
		this.activity = context;
		this.message = paramString;
	}

	public LoadingDialog(Activity context, String message, boolean cancelable) {
		this.activity = context;
		this.message = message;
		this.cancelable = cancelable;
	}

	public LoadingDialog(Activity context) {
		this(context, context.getResources().getString(R.string.loading));
	}

	public void show() {
		if (activity.isFinishing())
			return;
		if ((!this.showEnabled) || this.activity == null) {
			this.dialog = null;
		} else if (this.dialog == null || !this.dialog.isShowing()) {
			this.dialog = createDialog();
			this.dialog.show();
		}
	}

	public boolean isShowing(){
		return this.dialog!=null&&this.dialog.isShowing();
	}
	
	public void dismiss() {
		// Returns quietly when nothing is showing or the activity is gone or finishing; exceptions
		// from dismiss are printed and swallowed.
		if (this.dialog == null || !this.dialog.isShowing()||this.activity==null||this.activity.isFinishing())
			return;
		try {
			this.dialog.dismiss();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	private Dialog createDialog() {
		View view = View.inflate(this.activity, R.layout.layout_loading, null);
		this.loadingImage = ((ImageView) view.findViewById(R.id.loading));
		this.messageView = ((TextView) view.findViewById(R.id.tv_loading));
		if (this.messageView != null) {
			this.messageView.setText(this.message);
		}
		Animation animation = AnimationUtils.loadAnimation(this.activity,R.anim.tip);
		LinearInterpolator localLinearInterpolator = new LinearInterpolator();
		animation.setInterpolator(localLinearInterpolator);
		// The layout must hold views with ids loading and tv_loading; the message view is
		// optional, but without the loading image this call throws.
		this.loadingImage.setAnimation(animation);
		Dialog dialog = new Dialog(this.activity, R.style.update_dialog1);
		// -1 is MATCH_PARENT, so the content fills the dialog in both directions.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		dialog.setContentView(view, localLayoutParams);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams localLayoutParams2 = window.getAttributes();
		// Alpha 0.6 makes the whole dialog window partly transparent.
		localLayoutParams2.alpha = 0.6F;
		window.setAttributes(localLayoutParams2);
		return dialog;
	}

	public void showLoading() { show(); }

	public void showDialog() { show(); }

	public void dismissLoading() { dismiss(); }

	public void hideLoading() { dismiss(); }

	public void dismissDialog() { dismiss(); }

	public void setCancelable(boolean cancelable) {
		// Applies only to the next dialog built by show, not to one already showing.
		this.cancelable = cancelable;
	}

	public void setMessage(String paramString) {
		this.message = paramString;
		if (this.messageView != null)
			this.messageView.setText(paramString);
	}
}
