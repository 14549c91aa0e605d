/*
 * Holds the details of one car offer, mostly as strings: station, car, pick-up and return places
 * and dates, prices, insurance, contacts and coordinates, plus a nested CarInfo, a ComboInfo and a
 * list of ActiveInfos. Nothing is computed here, and numeric values stay as text. Fields without
 * initializers are null until assigned, while advTimeMin and advTimeMax start at "0" and sdewPrice
 * and createOrderTipMsg start empty.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 车辆的详细信息
 */
public class DividCarDetailBean2 {

    public String stationId;
    public String stationName;
    public String carId;
    public String carDescribe;
    public String carName;
    public String license;
    public String sweptVolume;
    public String pickCarStationName;
    public String pickCarAddress;
    public String returnCarStationName;
    public String returnCarAddress;
    public String pickCarDate;
    public String returnCarDate;
    //时租占位不显示，不为空且不为0为显示
    public String rentTime;
    public String convertTime;
    public String rentDay;
    public String carBigPic;
    public String hourPrice;
    public String dayPrice;
    public String dayMileagePrice;
    public String mileagePrice;
    public String fullCut;
    public String oneInsurance;
    public String dayInsurance;
    /**
     * carInfo starts null, so code that reads fields such as carInfo.transmission must check it
     * first.
     */
    public CarInfo carInfo;
    public String companyContact;
    public String companyName;
    public String storeContact;
    public String latitude;
    public String longitude;
//    小时预定提前期
    public String advTimeMin="0";
//     日租车预定的提前期
    public String advTimeMax="0";

    public String sdewPrice = "";
    public String createOrderTipMsg = "";// 次日以后提前申请提醒文本
    public String wzcToken; // 补充api中的wzcToken

//    附属产品（非必要）
    public List<ActiveInfos> activeInfos;
//    附属产品（非必要）、车辆的详细信息
    public ComboInfo comboInfo;
    public String regionalPrice;
    public String regionalRemark;


    public static class ActiveInfos {
        /**
         * 产品id，逗号分隔
         */
        public String actId;
        /**
         * 产品名
         */
        public String actName;
        /**
         * 产品费用
         */
        public String exceedMoney;
        /**
         * 原价
         */
        public String minusMoney;
        /**
         * 产品说明
         */
        public String activeDescription;
        /**
         * 产品图片
         */
        public String activePic;

    }

    /**
     * CarInfo is a non-static inner class, unlike the static ActiveInfos and ComboInfo, so
     * constructing one needs an enclosing DividCarDetailBean2 instance, as in outer.new CarInfo();
     * the other two need no outer bean.
     */
    public class CarInfo {
        /**
         * 变速箱类型
         */
        public String transmission;
        public String capacity;
        /**
         * 电动车特有，电容量
         */
        public String electricVolume;
        /**
         * 电动车剩余百分比
         */
        public String electricPercent;
        /**
         * 变速箱类型编号
         */
        public String power;
        public String age;
        public String license;
        public String usbcarPower;
//        燃油类型
        public String fuel;
//        剩余续航里程
        public String mileLeft;
//        剩余油量百分比
        public String fuelPercentage;
//        排量
        public String sweptVolume;

    }

    public static class ComboInfo {
        /**
         * 套餐id
         */
        public String comboId;
        /**
         * 套餐名称
         */
        public String comboName;
        /**
         * 套餐费用
         */
        public String price;
        /**
         * 提前取车时间
         */
        public String pickTime;
        /**
         * 延期取车时间
         */
        public String limitTime;
        /**
         * 套餐内包含时间
         */
        public String hireTime;
        /**
         * 超出套餐费用
         */
        public String timeOutFee;
        /**
         * 租车费用
         */
        public String rentPrice;
        /**
         * 保险费用
         */
        public String insurancePrice;
        /**
         * 超出公里数费用
         */
        public String mileagePrice;
    }

}
