/*
 * Implements VehicleApi by building string parameter maps and sending them with the application
 * context through NetHelper.send, one ApiUrls address per method.
 */
package cn.zaldarix.app.api.impl;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.api.VehicleApi;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import feezu.wcz_lib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 汽车相关api
 */
public class VehicleApiImpl implements VehicleApi {
    @Override
    public void getCarList(Map<String, String> params, NoOpCallback callback) {
        // The car list is fetched from RENT_ORDER_URL using the caller's map as given.
        NetHelper.send(MyApplication.getContext(), ApiUrls.RENT_ORDER_URL, params, callback);
    }

    @Override
    public void getCarById(String carId, NoOpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        NetHelper.send(MyApplication.getContext(), ApiUrls.CAR_BY_ID_URL, map, callback);
    }

    @Override
    public void getCarCombo(String carId, String comboId, String rentType, NoOpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("type", rentType);
        // comboId is optional: when StringUtils2.isEmpty reports it empty, the key is left out
        // rather than sent blank. For example, carId "7", type "1" and comboId "" sends only carId
        // and type.
        if (!StringUtils2.isEmpty(comboId)) {
            map.put("comboId", comboId);
        }
        NetHelper.send(MyApplication.getContext(), ApiUrls.CAR_DETAIL_URL, map, callback);
    }
}
