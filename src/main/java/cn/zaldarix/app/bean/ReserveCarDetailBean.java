/*
 * Detail of one reservable car type at a store: store location, contact and working hours, owning
 * company, car type, picture and insurance, nested CarInfo specs, and prices both as a per-day
 * ReserveDayRentItem array and as a single price string.
 */
package cn.zaldarix.app.bean;

public class ReserveCarDetailBean {
    public String storeId;
    public String storeName;
    public String storeAddress;
    public String storeContact;
    public String startWorkTime;
    public String endWorkTime;
    public String longitude;
    public String latitude;

    public String companyId;
    public String companyName;


    public String carTypeId;
    public String carTypeName;
    public String carBigPic;
    public String insurance;

    public CarInfo carInfo;
    public ReserveDayRentItem[] prices;

    public String price;

    /**
     * Static nested class, so it can be created without an enclosing ReserveCarDetailBean.
     */
    public static class CarInfo {
        public String power;
        public String fuel;

        /**
         * 容量
         */
        public String capacity;

        /*
        排量
         */
        public String sweptVolume;

        public String age;
    }


}
