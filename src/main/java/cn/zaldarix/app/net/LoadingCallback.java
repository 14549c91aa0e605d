package cn.zaldarix.app.net;

import android.view.View;

import cn.zaldarix.app.manager.BaseActivity;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.ToastUtil;

/**
 * A screen's request shown by its loading dialog, which every answer closes. A failure answer goes
 * to the screen's handleError, whose retry sends the request again; a message is shown as a toast,
 * a network failure as the given text. The screen takes the data.
 */
public abstract class LoadingCallback extends NoOpCallback {

    private final BaseActivity screen;
    private final LoadingDialog loadingDialog;
    private final String networkError;

    public LoadingCallback(BaseActivity screen, LoadingDialog loadingDialog, String networkError) {
        this.screen = screen;
        this.loadingDialog = loadingDialog;
        this.networkError = networkError;
    }

    /** The answer's data, once the dialog is closed. */
    protected abstract void onData(String result);

    /** Sends the request again. */
    protected abstract void retry();

    @Override
    public void onResponse(String result) {
        // The dialog is closed on every path (data, failure, message, network error), so no answer
        // leaves it showing.
        loadingDialog.dismiss();
        onData(result);
    }

    @Override
    public void onResponseWithCookie(String code, String msg) {
        loadingDialog.dismiss();
        // The retry listener calls this callback's retry(), so retrying from the screen sends the
        // same request again.
        screen.handleError(code, msg, new BaseActivity.OnRetryListener() {
            @Override
            public void onRetry(View retry) {
                retry();
            }
        });
    }

    @Override
    public void onMessage(String text) {
        loadingDialog.dismiss();
        ToastUtil.show(screen.getApplicationContext(), text);
    }

    @Override
    public void onError(VolleyError error) {
        loadingDialog.dismiss();
        // The VolleyError itself is never shown; the user always sees the fixed networkError text.
        ToastUtil.show(screen.getApplicationContext(), networkError);
    }
}
