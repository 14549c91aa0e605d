/*
 * Serializable city entry; a new instance has an empty initial and id, cityName 北京市, and
 * coordinates of 0.0.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class City implements Serializable {
    public String initial;
    public String cityName;
    public String cityId;

    public double latitude;
    public double longitude;

    public City() {
        initial = "";
        cityName = "北京市";
        cityId = "";
    }
}
