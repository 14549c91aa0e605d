/*
 * Implements VehicleApi by forwarding getCarCombo, getCarById and getCarList, with their arguments
 * unchanged, to a VehicleApiImpl owned by the delegate.
 */
package cn.zaldarix.app.facade;

import cn.zaldarix.app.api.VehicleApi;
import cn.zaldarix.app.api.impl.VehicleApiImpl;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

public class RentalDelegate implements VehicleApi {

    private VehicleApi impl = new VehicleApiImpl();

    @Override
    public void getCarCombo(String carId, String chargeType, String combo, NoOpCallback callback) {
        // Keeps the argument order carId, chargeType, combo as given; all three are Strings, so a
        // swap would still compile.
        impl.getCarCombo(carId, chargeType, combo, callback);
    }

    @Override
    public void getCarById(String id, NoOpCallback callback) {
        impl.getCarById(id, callback);
    }

    @Override
    public void getCarList(Map<String, String> params, NoOpCallback callback) {
        impl.getCarList(params, callback);
    }
}
