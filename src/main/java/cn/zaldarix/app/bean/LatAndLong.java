/*
 * Coordinate pair whose lat and lng the constructor sets to 0.0.
 */
package cn.zaldarix.app.bean;

public class LatAndLong {
    public double lat;
    public double lng;

    public LatAndLong() {
        lat = 0.0;
        lng = 0.0;
    }
}
