/*
 * Declares car queries: a filtered list, a lookup by id, and a combo query for a car.
 */
package cn.zaldarix.app.api;

import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

/**
 * 汽车相关api
 */
public interface VehicleApi {

    void getCarList(Map<String, String> params, NoOpCallback callback);

    void getCarById(String carId, NoOpCallback callback);

    void getCarCombo(String carId, String comboId, String rentType, NoOpCallback callback);
}
