/*
 * Drives an enterprise vehicle-use application form. initViews registers for EventBus events,
 * finds the views and fetches the applicant's apply data, which later sets the pickup-time limit
 * and the department passed to the card list. Picking a pickup time first fetches the server time,
 * then opens a picker bounded by that time and the apply data. The return-time picker needs a
 * pickup time and starts one hour after it. Both pickers share the timeSelector field, and both
 * network calls share loadingDialog. A card chosen in CardListActivity comes back through
 * onEventMainThread and fills the card number.
 */
package cn.zaldarix.app.activity.enterprise;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.app.bean.GovernmentApplyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;

public class EnterpriseApplyActivity extends BaseActivity {
    private Toolbar toolbar;
    // 取车时间
    private PercentRelativeLayout takeTimeLayout;
    // 还车时间
    private PercentRelativeLayout returnTimeLayout;
    // 取车地点
    private PercentRelativeLayout takePleaseLayout;
    // 车辆归属
    private PercentRelativeLayout carBelongLayout;
    // 卡号
    private PercentRelativeLayout cardNumberLayout;
    // 申请内容
    private EditText contentEdit;
    // 提交按钮
    private Button applyButton;

    private LoadingDialog loadingDialog;
    private TimeSelector timeSelector;
    private TextView cardNumText;
    private TextView takeTimeText;
    private TextView returnTimeText;

    /**
     * Stays null until fetchApplyBean gets a response, and also when that request fails. While it
     * is null, the pickup picker refuses to open and the card list is opened without department
     * extras.
     */
    private GovernmentApplyBean applyBean = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_apply;
    }

    @Override
    public void initViews() {
        // Must be paired with the unregister in onDestroy. It is what lets onEventMainThread
        // receive the card picked in CardListActivity.
        EventBus.getDefault().register(this);
        findViews();
        fetchApplyBean();
    }

    @Override
    public void widgetClick(View v) {
        Class cls;
        switch (v.getId()) {
            case R.id.tv_history:
                cls = ApplyHistoryListActivity.class;
                createInstance(cls);
                break;
            // 取车时间
            case R.id.prl_take_time:
                // The pickup picker is not opened here directly. Its bounds come from the server's
                // time, fetched first, not from the device clock.
                fetchSystemTime();
                break;
            // 还车时间
            case R.id.prl_return_time:
                showReturnTimeSelector();
                break;
            // 取车地点
            case R.id.prl_take_please:
                cls = TakeCarPositionActivity.class;
                createInstance(cls);
                break;
            case R.id.prl_car_belong:
                ToastUtil.show(getApplicationContext(), "车辆");
                break;
            case R.id.prl_card_number:
                ToastUtil.show(getApplicationContext(), "卡号");
                cls = CardListActivity.class;
                // The cards listed are those of the applicant's department, once it is known.
                Bundle bundle = null;
                // When applyBean has not loaded yet, bundle stays null.
                if (applyBean != null) {
                    bundle = new Bundle();
                    bundle.putString("deptId", applyBean.deptId);
                    bundle.putString("deptName", applyBean.deptName);
                }
                openActivityWithBundle(cls, bundle);
                break;
            // 申请
            case R.id.btn_apply:
                ToastUtil.show(getApplicationContext(), "提交");
                break;
        }
    }


    /**
     * 初始化所有的view
     */
    private void findViews() {
        // Created before either request can call showLoading. hideLoading still checks for null.
        loadingDialog = new LoadingDialog(this, "");

        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.enterprise_apply_title);


        TextView history = (TextView) findView(R.id.tv_history);
        history.setOnClickListener(this);
        // 取车时间
        takeTimeLayout = (PercentRelativeLayout) findView(R.id.prl_take_time);
        takeTimeLayout.setOnClickListener(this);
        // 还车时间
        returnTimeLayout = (PercentRelativeLayout) findView(R.id.prl_return_time);
        returnTimeLayout.setOnClickListener(this);
        // 取车地点
        takePleaseLayout = (PercentRelativeLayout) findView(R.id.prl_take_please);
        takePleaseLayout.setOnClickListener(this);
        // 车辆
        carBelongLayout = (PercentRelativeLayout) findView(R.id.prl_car_belong);
        carBelongLayout.setOnClickListener(this);
        // 卡号
        cardNumberLayout = (PercentRelativeLayout) findView(R.id.prl_card_number);
        cardNumberLayout.setOnClickListener(this);

        // 申请内容
        contentEdit = (EditText) findView(R.id.et_content);
        // 提交
        applyButton = (Button) findView(R.id.btn_apply);
        applyButton.setOnClickListener(this);

        // 卡号
        cardNumText = (TextView) findView(R.id.tv_card_num);
        // 取车时间
        takeTimeText = (TextView) findView(R.id.tv_take_time);
        // 还车时间
        returnTimeText = (TextView) findView(R.id.tv_return_time);
    }

    /**
     * 获取系统时间，成功后弹出取车时间选择
     */
    private void fetchSystemTime() {
        String url = ApiUrls.SYSTEM_TIME;
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                hideLoading();
                // The response text is expected in "yyyy-MM-dd HH:mm" form, because
                // showTakeTimeSelector parses it with that pattern.
                showTakeTimeSelector(result);
            }

            @Override
            public void onResponseWithCookie(String result, String cookie) {
                // A response that arrives with a cookie is treated as a failure, and no picker is
                // shown.
                hideLoading();
                ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        };
        // The dialog is shown before the request is sent, so every callback branch can dismiss it
        // through hideLoading.
        showLoading("系统时间获取中...");
        NetHelper.send(this, url, null, callback);
    }

    /**
     * 显示Loading
     */
    private void showLoading(String text) {

        loadingDialog.setMessage(text);
        // If the dialog is already up, for example when the pickup row is tapped while the apply
        // data is still loading, it is dismissed and shown again with the new message.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * 隐藏Loading
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showTakeTimeSelector(String time) {
        // limitTime is the pickup window in minutes, so without it no upper bound can be set.
        if (applyBean == null || applyBean.limitTime == null) {
            ToastUtil.show(getApplicationContext(), "申请用车bean为null！");
            return;
        }
        Calendar calendarMin = Calendar.getInstance();
        calendarMin.setTime(DateUtils.parseDate(time, "yyyy-MM-dd HH:mm"));
        // The earliest pickup is five minutes after the server time, and the latest is limitTime
        // minutes after it. Example: server time 10:00 with limitTime 120 gives a range of 10:05
        // to 12:00.
        calendarMin.add(Calendar.MINUTE, 5);

        Calendar calenderMax = Calendar.getInstance();
        calenderMax.setTime(DateUtils.parseDate(time, "yyyy-MM-dd HH:mm"));
        calenderMax.add(Calendar.MINUTE, applyBean.limitTime);

        // Dismisses any earlier picker so only one selector exists at a time.
        if (timeSelector != null) {
            timeSelector.dismiss();
            timeSelector = null;
        }
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                takeTimeText.setText(time);

                // If the new pickup is at or after the chosen return time, the return time is
                // reset and the user is told. Example: pickup 15:00 with return 15:00 gives a
                // difference of 0, so the return time is cleared. A return text that does not
                // parse, such as the placeholder, makes isAfter false, so nothing is cleared.
                if (isAfter((String) takeTimeText.getText(), (String) returnTimeText.getText())) {
                    returnTimeText.setText("可选择还车时间");
                    showTimeClearedNotice();
                }
            }
        }, DateUtils.formatDate(calendarMin.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatDate(calenderMax.getTime(), "yyyy-MM-dd HH:mm"));
        timeSelector.setTitle("请选择取车时间");
        timeSelector.setNextBtTip("确定");
        timeSelector.setIsLoop(false);
        timeSelector.show();
    }

    private void showTimeClearedNotice() {
        CommonDialog dialog = new CommonDialog(this, true);
        dialog.setTexts(getResources().getString(R.string.notice), "由于取车时间晚于还车时间，已为您清空还车时间。", getResources().getString(R.string.comfirm), null);
        dialog.showTipsDialog();
    }

    /**
     * 获取单位申请的bean
     */
    private void fetchApplyBean() {
        String url = ApiUrls.APPLY_BEAN;
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                hideLoading();
                // Replaces applyBean on every response. If the response does not parse into a
                // bean, the pickup checks still see no usable limit.
                applyBean = JsonUtil.fromJson(result, GovernmentApplyBean.class);
            }

            @Override
            public void onResponseWithCookie(String result, String cookie) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        };
        showLoading("请等待...");
        NetHelper.send(this, url, null, callback);
    }

    private void showReturnTimeSelector() {
        // A pickup text equal to this placeholder means no pickup time has been chosen yet, so no
        // bounds can be computed.
        if (takeTimeText.getText().equals("请选择取车时间")) {
            ToastUtil.show(getApplicationContext(), "请先选择取车时间");
            return;
        }
        String time = (String) takeTimeText.getText();
        Calendar calendarMin = Calendar.getInstance();
        calendarMin.setTime(DateUtils.parseDate(time, "yyyy-MM-dd HH:mm"));
        // Return times run from one hour to three years after the pickup. Example: pickup 10:00
        // gives an earliest return of 11:00.
        calendarMin.add(Calendar.HOUR, 1);
        Calendar calenderMax = Calendar.getInstance();
        calenderMax.setTime(DateUtils.parseDate(time, "yyyy-MM-dd HH:mm"));
        calenderMax.add(Calendar.YEAR, 3);
        // Dismisses any open picker before this one replaces it in the shared field.
        if (timeSelector != null) {
            timeSelector.dismiss();
            timeSelector = null;
        }
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                returnTimeText.setText(time);
            }
        }, DateUtils.formatDate(calendarMin.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatDate(calenderMax.getTime(), "yyyy-MM-dd HH:mm"));
        timeSelector.setTitle("请选择还车时间");
        timeSelector.setNextBtTip("确定");
        timeSelector.setIsLoop(false);
        timeSelector.show();

    }

    /**
     * 判断第一个时间是否不早于第二个时间
     *
     * @param date1
     * @param date2
     * @return 无法解析时返回false
     */
    public static boolean isAfter(String date1, String date2) {
        // Both strings are parsed to the minute. A difference of zero or more returns true, so
        // equal times count as "after". A parse failure is caught and gives false.
        DateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {

            Date begin = dfs.parse(date1);
            Date end = dfs.parse(date2);
            long between = (begin.getTime() - end.getTime());
            if (between >= 0) {
                return true;
            }
            return between < 0 ? false: true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    protected void onDestroy() {
        // Undoes the registration made in initViews, so events are no longer delivered to this
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 接收卡片列表中选中的卡
    public void onEventMainThread(CardInfo cardInfo) {
        cardNumText.setText(cardInfo.cardNum);
    }
}
