/*
 * District name with its latitude and longitude kept as strings rather than numbers.
 */
package cn.zaldarix.app.bean;

public class District {
    public String districtName;
    public String latitude;
    public String longitude;
}
