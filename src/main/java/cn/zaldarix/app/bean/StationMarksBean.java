/*
 * Station marker data for a map: id, name, address, raw and converted coordinates, available cars,
 * parking totals and free spaces, charging piles, and a list of return-area shapes. Every string
 * starts empty except stationType, which starts at "0", and appEnclosureVoList starts null.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

public class StationMarksBean implements Serializable {

    public String stationId = "";
    public String stationName = "";
    public String stationAddress = "";
    public String longitude = "";
    public String latitude = "";

    //站点经纬度转百度地图经纬度
    public String baiduLongitude = "";
    public String baiduLatitude = "";

    public String avaliableCarNum = "";//站点车可用数量
    public String parkingNum = "";//站点停车位总数
    public String avaliableParkingNum = "";//可用车位
    public String chargingPileNum = "";//充电桩数量

    public List<ReturnCarAreas> appEnclosureVoList = null;


    public String stationType = "0";

    //电子围栏
    public static class ReturnCarAreas {
        /**
         * Unlike the area type in StationListBean, type and radius here are numeric, defaulting to
         * 0 and 0.0, and points default to null.
         */
        public int type = 0;
        public double radius = 0.0;
        /*区域*/
        public List<LaAndLong> coordVOs = null;


        public static class LaAndLong {
            public double lat = 0.0;
            public double lng = 0.0;
        }
    }
}
