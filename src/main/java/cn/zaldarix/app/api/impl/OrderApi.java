/*
 * Groups order requests. Each method builds a HashMap of string parameters, such as orderId, carId
 * or a fixed type, and sends it with the caller's Context to one ApiUrls address through
 * NetHelper.send. Unlike the other request classes here, it implements no interface.
 */
package cn.zaldarix.app.api.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Description ：订单相关接口
 */
public class OrderApi {
    /**
     * Takes no filters and sends null parameters; getOrdersByParams is the variant that forwards a
     * caller-built map.
     */
    public void getOrders(Context context, NoOpCallback callback) {
        NetHelper.send(context, ApiUrls.SERVER_TIME, null, callback);
    }

    public void getOrderFee(Context context, String orderId, NoOpCallback callback) {
        Map<String, String> map = new HashMap<>();
        // The fee query always sends type "1" alongside orderId.
        map.put("type", "1");
        map.put("orderId", orderId);
        NetHelper.send(context, ApiUrls.ORDER_FEE_URL, map, callback);
    }

    public void getOrderDetail(Context context, String orderId, NoOpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        NetHelper.send(context, ApiUrls.ORDER_DETAIL_URL, map, callback);
    }

    public void getOrderStatus(Context context, String orderId, NoOpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        NetHelper.send(context, ApiUrls.ORDER_STATUS_URL, map, callback);
    }

    public void getOrdersByParams(Context context, Map<String, String> param, NoOpCallback callback) {
        NetHelper.send(context, ApiUrls.ORDERS_BY_PARAMS_URL, param, callback);
    }

    /**
     * Uses the same address and single carId key as VehicleApiImpl.getCarById, but with the
     * caller's Context instead of the application one.
     */
    public void getCarOrders(Context context, String carId, NoOpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        NetHelper.send(context, ApiUrls.CAR_BY_ID_URL, map, callback);
    }
}
