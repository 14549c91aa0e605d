/*
 * Wraps one OrderApi and maps each of its six methods onto an OrderApi call with a different name,
 * passing the arguments unchanged; the mapping, not the method name, decides which request runs.
 */
package cn.zaldarix.app.facade;

import android.content.Context;

import cn.zaldarix.app.api.impl.OrderApi;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

public class PayDelegate {

    private OrderApi impl = new OrderApi();

    public void payWithAction(Context context, String action, NoOpCallback callback) {
        impl.getOrderDetail(context, action, callback);
    }

    public void pay(Context context, NoOpCallback callback) {
        impl.getOrders(context, callback);
    }

    public void prepay(Context context, String chargeType, NoOpCallback callback) {
        impl.getOrderFee(context, chargeType, callback);
    }

    /**
     * recharge and withdraw forward to getOrderStatus and getCarOrders, passing funcTag and tag
     * through as given.
     */
    public void recharge(Context context, String funcTag, NoOpCallback callback) {
        impl.getOrderStatus(context, funcTag, callback);
    }

    public void payWithParams(Context context, Map<String, String> params, NoOpCallback callback) {
        impl.getOrdersByParams(context, params, callback);
    }

    public void withdraw(Context context, String tag, NoOpCallback callback) {
        impl.getCarOrders(context, tag, callback);
    }
}
