/*
 * Station data with an id, a name and a car count as strings, which the constructor sets to empty
 * text, and coordinates that start at 0.
 */
package cn.zaldarix.app.bean;

public class CarPositionBean {
    public String stationId;
    public String stationName;
    public String availableCarNum;

    public double latitude;
    public double longitude;

    public CarPositionBean() {
        stationId = "";
        stationName = "";
        availableCarNum = "";
        latitude = 0;
        longitude = 0;
    }

}
