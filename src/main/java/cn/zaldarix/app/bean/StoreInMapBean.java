/*
 * Map entry for one store with its name, coordinates, car type count and a list of CarInStore
 * summaries, plus three label arrays for transmission, power and price period codes.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreInMapBean implements Serializable {

    /**
     * Index 0 is the manual label and index 1 the automatic one.
     */
    public static final String[] transmissionTypeName = {"手", "自"};

    /**
     * Index 0 is the fuel label and index 1 the electric one.
     */
    public static final String[] powerTypeName = {"油", "电"};

    /**
     * Entries 0 and 1 are just the digits; entries 2 to 6 are the day, month, quarter, half-year
     * and year labels.
     */
    public static final String[] priceTypeName = {"0", "1", "日", "月", "季", "半年", "年"};

    public String storeName = "";
    public String longitude = "";
    public String latitude = "";
    public String carTypeCount = "";
    /**
     * Starts as an empty list rather than null, so iterating it before filling yields nothing.
     */
    public ArrayList<CarInStore> carTypes = new ArrayList<>();

    public static class CarInStore implements Serializable {
        public String carTypeId;
        public String carTypeName;
        public String companyName;
        public String price;
        public String priceType;
        public String carTypePic;
        public String storeName;
        public String sweptVolume;
        public String distance;
        public String transmission;
        public String power;

    }

}
