/*
 * Immutable carrier of nine strings about a booking: car, plate, pick-up station, return address,
 * combo id, pick-up and return times, total and rent type. Every field is private and set only by
 * the constructor, and the class has getters but no setters, so the values cannot change after
 * construction.
 */
package cn.zaldarix.app.bean;

public class CommitDialogBean {
    private String carName;// 车辆信息
    private String license; // 车牌
    private String pickCarStationName; // 取车网点
    private String returnCarAddress; // 还车地址
    private String comboId;// 套餐信息，套餐ID
    private String takeCarTime; // 取车时间
    private String returnCarTime;// 还车时间
    private String realTotal;// 车辆费用
    private String rentType;// 计费方式

    /**
     * All nine parameters are Strings, so passing them in the wrong order still compiles; the
     * order is carName, license, pickCarStationName, returnCarAddress, comboId, takeCarTime,
     * returnCarTime, realTotal, rentType.
     */
    public CommitDialogBean(String carName, String license, String pickCarStationName, String returnCarAddress, String comboId,
                            String takeCarTime, String returnCarTime, String realTotal, String rentType) {
        this.carName = carName;
        this.license = license;
        this.pickCarStationName = pickCarStationName;
        this.returnCarAddress = returnCarAddress;
        this.comboId = comboId;
        this.takeCarTime = takeCarTime;
        this.returnCarTime = returnCarTime;
        this.realTotal = realTotal;
        this.rentType = rentType;
    }

    public String getCarName() {
        return carName;
    }

    public String getLicense() {
        return license;
    }

    public String getPickCarStationName() {
        return pickCarStationName;
    }

    public String getReturnCarAddress() {
        return returnCarAddress;
    }

    public String getComboId() {
        return comboId;
    }

    public String getTakeCarTime() {
        return takeCarTime;
    }

    public String getReturnCarTime() {
        return returnCarTime;
    }

    public String getRealTotal() {
        return realTotal;
    }

    public String getRentType() {
        return rentType;
    }

}
