/*
 * One station in a list: name, address, string coordinates and id, plus an optional return area in
 * regionalEnclosure that stays null until filled, holding a type, a radius and coordinate points
 * as doubles defaulting to 0.0.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

public class StationListBean implements Serializable {

    public String stationName;
    public String address;
    public String longitude;
    public String latitude;
    public String stationId;

    public ReturnCarAreas regionalEnclosure = null;
    public String type = "";

    //电子围栏
    public static class ReturnCarAreas {
        public String type = "";
        public String radius = "";
        /*区域*/
        public List<LaAndLong> coordVOs = null;


        public static class LaAndLong {
            public double lat = 0.0;
            public double lng = 0.0;
        }
    }

}
