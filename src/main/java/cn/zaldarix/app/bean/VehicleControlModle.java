/*
 * Serializable car position as two doubles that default to 0.0, with a fixed version id.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 控车基本信息
 * 车的经纬度
 */
public class VehicleControlModle implements Serializable {

    private static final long serialVersionUID = 4321179663182192412L;

    public double latitude;

    public double longitude;

}
