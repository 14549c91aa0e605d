/*
 * Drives the post-pay order details screen. Each public method shows the loading indicator, sends
 * one request through a PayDelegate and, in the callback, hides the indicator and passes parsed
 * results to the view. Cancelling happens in two steps. checkCancelTime reads a time from the
 * response, compares it with the order start time and, only if the start is still ahead, fetches
 * the list of reasons. cancelOrder then cancels the order and, on success, chains submitEvaluation
 * with the chosen reason text.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.content.Context;
import android.view.View;

import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.facade.PayDelegate;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailsPresenterImpl implements OrderDetailsContract.OrderDetailsPresenter {
    private OrderDetailsContract.OrderDetailsView view;
    private Context context;
    private PayDelegate payDelegate;

    /**
     * Registers itself with the view through setPresenter, so constructing the presenter is all
     * the wiring it needs; view must not be null.
     */
    public OrderDetailsPresenterImpl(Context context, OrderDetailsContract.OrderDetailsView view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        payDelegate = new PayDelegate();
    }

    @Override
    public void loadOrderDetail(String orderId) {
        // Every showLoading in this class that precedes a request is matched by hideLoading in all
        // three callbacks, so the indicator clears on success, server message or network error.
        view.showLoading();
        payDelegate.payWithAction(context, orderId, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                // An empty response leaves the screen unchanged; otherwise the JSON is mapped to
                // OrderDetailBean and rendered.
                if (!StringUtils2.isEmpty(response)) {
                    OrderDetailBean bean = JsonUtil.parseObject(response, OrderDetailBean.class);
                    view.showOrderDetail(bean);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }

            @Override
            public void onResponseWithCookie(String s, String msg) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void checkCancelTime(final int previousStatus, final String startTime, final String orderId) {
        view.showLoading();
        // The comparison uses the time string returned in this response rather than the device
        // clock.
        payDelegate.pay(context, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                if (!StringUtils2.isEmpty(response)) {
                    // Both strings are parsed as "yyyy-MM-dd HH:mm", so the minute is the finest
                    // unit. With the same day, now 09:59 against a start of 10:00 counts as before
                    // the start, while 10:00 against 10:00 does not, because the tests below use
                    // strict less-than.
                    Date nowDate = DateUtils.parse(response, "yyyy-MM-dd HH:mm");
                    Date startDate = DateUtils.parse(startTime, "yyyy-MM-dd HH:mm");
                    if (previousStatus == 0){
                        updateCancelVisibility(nowDate,startDate);
                    }else if (1 == previousStatus){
                        handleCancelCheck(nowDate, startDate, orderId);
                    }
                }
            }

            @Override
            public void onResponseWithCookie(String s, String message) {
                view.hideLoading();
                view.showMessage(message);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    /**
     * The countdown is VISIBLE only while now is strictly earlier than start. Equal or later sets
     * it to GONE, which also drops its layout space.
     */
    private void updateCancelVisibility(Date nowDate, Date startDate) {
        view.setCountdownVisibility(nowDate.getTime() < startDate.getTime() ? View.VISIBLE :
                View.GONE);
    }

    /**
     * Cancelling goes ahead only strictly before the start minute. From the start minute onward
     * the view shows the denial and no reasons are requested.
     */
    private void handleCancelCheck(Date nowDate, Date startDate, String orderId) {
        if (nowDate.getTime() < startDate.getTime()) {
           loadEvaluateReasons(orderId);
        } else {
            view.showCancelDenied();
        }
    }

    /**
     * No loading indicator is shown for this request, and both non-success callbacks are empty, so
     * a failure leaves the screen unchanged.
     */
    private void loadEvaluateReasons(String orderId) {
        payDelegate.prepay(context, orderId, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils2.isEmpty(response)) {
                    List<EvaluateBean> list = JsonUtil.parseArray(response, EvaluateBean[].class);
                    Logger2.log("evaluates", list.toString());
                    // Reasons keep the server's order, and the fixed entry below is always
                    // appended last. A non-empty response therefore always yields at least one
                    // choice.
                    List<String> evaluates = new ArrayList<>();
                    for (int i = 0;i < list.size();i++){
                        evaluates.add(list.get(i).content);
                    }
                    evaluates.add("其他原因");
                    view.showEvaluateReasons(evaluates);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponseWithCookie(String s, String s1) {

            }
        });
    }

    @Override
    public void detachView() {

    }

    @Override
    public void cancelOrder(final OrderDetailBean bean, final String content) {
        view.showLoading();
        // bean.orderId is read before any request is made, so bean must not be null.
        payDelegate.recharge(context, bean.orderId, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                // The success message is shown first, then submitEvaluation starts its own loading
                // cycle. The reason is sent only after a successful cancel.
                view.hideLoading();
                view.showMessage("取消订单成功");
                submitEvaluation(bean, content);
            }

            @Override
            public void onResponseWithCookie(String s, String message) {
                view.hideLoading();
                view.showMessage(message);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    private void submitEvaluation(OrderDetailBean bean, String content) {
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        // The reason text is run through StringUtils2.encode before it is put in the form map, and
        // type is always "1" on this path.
        params.put("content", StringUtils2.encode(content));
        params.put("type", "1");
        params.put("orderId", bean.orderId);
        params.put("orderNumber", bean.orderNumber);
        payDelegate.payWithParams(context, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                view.onEvaluateSubmitted();
            }

            @Override
            public void onResponseWithCookie(String s, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadStationList(String stationCode) {
        view.showLoading();
        payDelegate.withdraw(context, stationCode, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                if (!StringUtils2.isEmpty(response)) {
                    // The list is parsed only to confirm that at least one station exists. The
                    // view receives the raw JSON string, not the parsed list.
                    List<StationListBean> list =  JsonUtil.parseArray(response, StationListBean[].class);
                    if (list != null && list.size() > 0)
                        view.showStationList(response);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }

            @Override
            public void onResponseWithCookie(String s, String message) {
                view.hideLoading();
                view.showMessage(message);
            }
        });
    }
}
