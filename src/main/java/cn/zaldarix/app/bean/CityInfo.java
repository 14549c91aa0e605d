/*
 * City id, initial and name as strings, which stay null until assigned, with double coordinates
 * that start at 0.0.
 */
package cn.zaldarix.app.bean;

public class CityInfo {
    public String cityId;
    public String initial;
    public String cityName;
    public double latitude;
    public double longitude;
}
