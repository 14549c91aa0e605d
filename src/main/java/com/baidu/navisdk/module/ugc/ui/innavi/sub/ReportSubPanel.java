/*
 * Drives an in-navigation report from countdown to upload. Starting a report begins a ten-second
 * tick loop on the main looper, and hands an outside handler a callback that feeds report text
 * back in. At zero the loop either submits or times out; touch, back press, detach and submit all
 * cancel it. Submission checks the network and sends the request, then a one-shot tip handler
 * shows the result and temporary photo files are deleted.
 */
package com.baidu.navisdk.module.ugc.ui.innavi.sub;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.navisdk.NaviSdkContext;
import com.baidu.navisdk.R;
import com.baidu.navisdk.module.ugc.data.datarepository.ReportRepository;
import com.baidu.navisdk.module.ugc.data.datastatus.ReportStatus;
import com.baidu.navisdk.module.ugc.https.ReportRequest;
import com.baidu.navisdk.module.ugc.https.UgcHttpClient;
import com.baidu.navisdk.module.ugc.ui.innavi.main.NaviMainPanel;
import com.baidu.navisdk.module.ugc.utils.ReportHelper;
import com.baidu.navisdk.module.ugc.utils.UgcUtils;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideTipController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.FileUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;

import java.io.IOException;

import org.json.JSONObject;

public class ReportSubPanel extends InNaviSubComponents.BaseReportSubPanel {

    private InNaviSubComponents.CountdownSubPanel countdownView = null;

    private NaviMainPanel mainPanel = null;

    private Handler tipHandler = null;

    private Handler callbackHandler = null;

    /**
     * Set by cancelCountdown and read by startCountdown; nothing in this class sets it back to
     * false, so after a touch, back press or detach a later startReport starts no tick loop.
     */
    private boolean timerCancelled = false;

    private ReportHelper reportHelper;

    /**
     * Non-null only while a tick loop is live; the tick callback checks it, so a message that
     * outlives cancelCountdown does nothing.
     */
    private Handler countdownHandler = null;

    private UgcUtils.ReportListener completionListener;

    /**
     * Sent to the outside handler in message 2000, so the receiver can push report text back into
     * this panel through onReportText.
     */
    public interface ReportCallback {
        void onReportResult(String reportType, String reportText);
    }


    public ReportSubPanel(Context parent, ReportRepository dataRepository,
            InNaviSubComponents.CountdownSubPanel countdownPanel,
            NaviMainPanel mainPanel, ReportStatus reportStatus, Handler handler) {
        super(parent, countdownPanel, dataRepository, handler);

        countdownView = countdownPanel;

        this.mainPanel = mainPanel;
        callbackHandler = handler;
        reportHelper = new ReportHelper();
        countdownView.setPresenter(this);
        // 恢复数据状态
        if (reportStatus != null && reportModel != null) {
            // Runs only when a saved status is given and the base already holds a model; the model
            // is then replaced by ReportStatus.copyOf of the saved status.
            reportModel = ReportStatus.copyOf(reportStatus);
        }
    }

    @Override
    public void startReport() {
        super.startReport();
        if (countdownView != null) {
            countdownView.onStart();
        }
        // The countdown starts before showCountdown, so in countdown mode the view normally has
        // its first tick of 10 before it is shown.
        startCountdown();
        if (mainPanel != null && countdownView != null && mainPanel.isCountdownMode()) {
            countdownView.showCountdown();
        }

        // 把上报文字的回调交给外部handler
        if (callbackHandler != null) {
            Message msg = callbackHandler.obtainMessage();
            // The receiver of what 2000 finds a ReportCallback in obj; calling it updates the
            // countdown view and NaviMainPanel.currentReport.
            msg.what = 2000;
            msg.obj = new ReportCallback() {
                @Override
                public void onReportResult(String reportType, String reportText) {
                    onReportText(reportType, reportText);
                }
            };
            msg.sendToTarget();
        }
    }

    /**
     * Posts message 256 once per second, with the remaining seconds in arg1. Trace: tick 10 is
     * shown at once; one second later arg1 10 becomes 9, and so on until the message with arg1 1
     * yields 0 about ten seconds in, which ends the loop. Returns early if a loop already exists
     * or the countdown was cancelled.
     */
    private void startCountdown() {
        if (countdownHandler != null) {
            return;
        }
        if (timerCancelled) {
            return;
        }
        if (countdownHandler == null) {
            countdownHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 256) {
                        if (countdownHandler == null) {
                            return;
                        }
                        countdownHandler.removeMessages(256);
                        int time = msg.arg1;
                        time--;
                        if (time <= 0) {
                            // 倒计时结束，可以最后一次call，这样组件里可以获取到最后的状态
                            countdownView.onCountdownTick(time);
                            // 判断是否倒计时是否真的结束了
                            if (countdownView.isCountdownExpired()) {
                                // 自动上报
                                submitReport();
                            } else {
                                // 不能上报也要处理onCountdownTimeout
                                onCountdownTimeout();
                            }
                        } else {
                            countdownView.onCountdownTick(time);
                            countdownHandler.sendMessageDelayed(countdownHandler
                                    .obtainMessage(
                                            256,
                                            time, 0),
                                    1000);
                        }
                    }
                }
            };
        }
        // The first tick is shown immediately, and removeMessages drops any stale tick before the
        // first delayed one is queued.
        countdownView.onCountdownTick(10);
        countdownHandler.removeMessages(256);
        countdownHandler.sendMessageDelayed(
                countdownHandler.obtainMessage(
                        256,
                        10, 0),
                1000);
    }

    /**
     * Stops the loop first. An expired countdown then closes the whole report panel; otherwise
     * only the description view closes and the main panel returns.
     */
    @Override
    public void onCountdownTimeout() {
        cancelCountdown();
        if (mainPanel != null) {
            // 倒计时已结束，关闭上报界面
            if (countdownView.isCountdownExpired()) {
                mainPanel.closeReportPanel();
            } else {
                // 如果没有在倒计时，只需要关闭描述界面，回到主界面
                mainPanel.backToMainPanel();
            }
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        cancelCountdown();
    }

    /**
     * Builds a ReportRequest from reportModel, then uploads through UgcHttpClient, whose listener
     * posts the tip and deletes temporary files.
     */
    private void sendReport() {
        // Offline mode flags the model; if the countdown has also expired, it goes back to the
        // main panel without sending anything.
        if (isOfflineMode()) {
            reportModel.offlineFlag = 1;
            if (mainPanel != null && countdownView.isCountdownExpired()) {
                mainPanel.backToMainPanel();
                return;
            }
        }
        ensureTipHandler();
        ReportRequest request = new ReportRequest();
        request.send(reportModel, reportModel.offlineFlag == 1);
        // The flag is cleared right after the request is sent, so it only goes with that one send.
        reportModel.offlineFlag = 0;
        // Captured before the async call. Countdown mode yields arg1 0 and a toast; any other
        // case, including no main panel, yields arg1 1 and a route-guide tip.
        final boolean hasTip = mainPanel != null ? mainPanel.isCountdownMode() : false;
        UgcHttpClient client = new UgcHttpClient();
        client.report(reportModel, new UgcHttpClient.HttpResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                String errmsg = null;
                if (response != null) {
                    try {
                        errmsg = response.getString("tips");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tipHandler != null) {
                    Message msg = tipHandler.obtainMessage();
                    msg.what = 1000;
                    msg.arg1 = (hasTip) ? 0 : 1;
                    msg.obj = TextUtils.isEmpty(errmsg) ? "" : errmsg;
                    // 延迟300ms再提示
                    tipHandler.sendMessageDelayed(msg, 300);
                }
                //回调
                if (completionListener != null) {
                    // Only success notifies the completion listener; onFail does not call it.
                    completionListener.onReportFinished();
                }

                // The photo, temp and thumbnail paths are each deleted when set; an IOException
                // from one deletion skips the ones after it.
                try {
                    // 删除上报用到的临时文件
                    if (reportModel.photoFilePath != null) {
                        FileUtils.deleteFile(reportModel.photoFilePath);
                    }
                    if (reportModel.tempFilePath != null) {
                        FileUtils.deleteFile(reportModel.tempFilePath);
                    }
                    if (reportModel.thumbnailFilePath != null) {
                        FileUtils.deleteFile(reportModel.thumbnailFilePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errMsg) {
                String toastTip;
                if (errMsg != null) {
                    toastTip = errMsg;
                } else {
                    // A null server message falls back to the packaged report-failure string.
                    toastTip = JarUtils.getResources().getString(R.string.nsdk_string_ugc_report_fail);
                }
                TipTool.onCreateToastDialog(NaviSdkContext.getContext(), toastTip);

                try {
                    // 删除上报用到的临时文件
                    if (reportModel.photoFilePath != null) {
                        FileUtils.deleteFile(reportModel.photoFilePath);
                    }
                    if (reportModel.tempFilePath != null) {
                        FileUtils.deleteFile(reportModel.tempFilePath);
                    }
                    if (reportModel.thumbnailFilePath != null) {
                        FileUtils.deleteFile(reportModel.thumbnailFilePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the main-looper tip handler lazily; it handles a single message and then clears
     * itself, so each send needs this call first.
     */
    private void ensureTipHandler() {
        if (tipHandler == null) {
            tipHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (tipHandler == null) {
                        return;
                    }
                    if (msg.what == 1000) {
                        String errMsg = (String) msg.obj;
                        int showToast = msg.arg1;
                        if (showToast == 1) {
                            RouteGuideFSM.getInstance().run(RouteGuideFSM.getInstance().getEventToLastestMapState());
                            if (!TextUtils.isEmpty(errMsg)) {
                                RouteGuideTipController.getInstance().showTip(errMsg);
                            } else {
                                RouteGuideTipController.getInstance().showTip("上报成功！");
                            }
                        } else {
                            // In countdown mode server tips are not shown; the toast always
                            // carries the fixed success text.
                            Context context = TextUtils.isEmpty(errMsg) ? NaviSdkContext.getContext()
                                    : NaviSdkContext.getContext();
                            TipTool.onCreateToastDialog(context, "上报成功！");
                        }
                    }

                    // Any queued tip is dropped and the field is nulled, which makes the handler
                    // one-shot.
                    tipHandler.removeMessages(1000);
                    if (tipHandler != null) {
                        tipHandler = null;
                    }
                }
            };
        }
    }

    /**
     * Called by the tick loop when the countdown expires, and public as the submit action. Without
     * network it shows a toast and returns, leaving the panel open; otherwise it cancels the
     * countdown, sends, and closes the report panel.
     */
    @Override
    public void submitReport() {
        if (countdownView == null) {
            return;
        }
        if (reportModel == null) {
            return;
        }
        boolean hasInternet = NetworkUtils.isNetworkAvailable(NaviSdkContext.getContext());
        // 没有网络时提示网络异常，不销毁上报界面
        if (!hasInternet) {
            TipTool.onCreateToastDialog(NaviSdkContext.getContext(), JarUtils.getResources().getString(
                    R.string.nsdk_string_ugc_report_fail_badwet));
            return;
        }
        // 取消倒计时
        cancelCountdown();
        // 发送上报请求
        sendReport();
        if (mainPanel != null) {
            mainPanel.closeReportPanel();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        cancelCountdown();
    }

    /**
     * Drops pending ticks and the handler, then marks the countdown cancelled; a repeat call only
     * sets the flag again.
     */
    private void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(256);
            countdownHandler = null;
        }
        // 记录是否取消倒计时，类似于暂停的感觉，再继续倒计时逻辑来判断（startCountdown中）
        timerCancelled = true;
    }

    /**
     * Reached through the ReportCallback from startReport; the text is shown in the countdown view
     * and stored on NaviMainPanel.currentReport when one exists.
     */
    @Override
    public void onReportText(String reportType, String reportText) {
        countdownView.showReportText(reportText, null);
        if (NaviMainPanel.currentReport != null) {
            NaviMainPanel.currentReport.reportText = reportText;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Keeps this class's countdownView in step with the base class, since ticks, expiry checks and
     * text display all go through this field.
     */
    @Override
    public void setCountdownView(InNaviSubComponents.CountdownSubPanel countdownView) {
        super.setCountdownView(countdownView);
        this.countdownView = countdownView;
    }

    /**
     * Only stops the countdown and always returns true.
     */
    public boolean handleBackPressed() {
        cancelCountdown();
        return true;
    }

    public void setCompletionListener(UgcUtils.ReportListener completionListener) {
        this.completionListener = completionListener;
    }


}
