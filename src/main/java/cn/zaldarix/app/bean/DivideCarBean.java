/*
 * Serializable car search entry made of display strings: ids, name, plate, fuel or charge levels,
 * station, price, picture and coordinates. Two beans are equal exactly when their carId strings
 * are equal, so collections treat entries for the same car as duplicates whatever the other fields
 * hold.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class DivideCarBean implements Serializable {
    /**
     * 车辆id
     */
    public String carId;
    /**
     * 车名
     */
    public String carName;
    /**
     * 车牌
     */
    public String license;
    /**
     * 排量
     */
    public String sweptVolume;
    /**
     * 电动车，电量
     */
    public String electricVolume;
    /**
     * 电动车剩余百分比
     */
    public String electricPercent;

    /**
     * 剩余续航里程
     */
    public String mileLeft;
    /**
     * 剩余油量百分比
     */
    public String fuelPercentage;
    /**
     * 网点名称
     */
    public String stationName;
    /**
     * 所属分公司名称
     */
    public String companyName;
    /**
     * 网点价格（租车起步价只取套餐中时租最小的一个）
     */

    public String price;
    /**
     * 套餐名称
     */
    public String priceType;

    /**
     * 车图标url
     */
    public String carPic;
    /**
     * 变速箱型号
     */
    public String transmission;
    /**
     * 距离
     */
    public String distance;
    /**
     * 汽车马力
     */

    public String power;
    /**
     * 车网点维度
     */
    public String latitude;
    /**
     * 车网点经度
     */
    public String longitude;

    /**
     * 计费类型（如：日租、月租，针对二级页面选择的时间计算的车均价）
     */
    public String orderChargeType = "";
    public String regionalId = "";

    /**
     * Sets every field without an initializer to empty text; orderChargeType and regionalId
     * already start empty, so no String field begins null.
     */
    public DivideCarBean() {
        carId = "";
        carName = "";
        license = "";
        sweptVolume = "";
        electricVolume = "";
        electricPercent = "";
        mileLeft = "";
        fuelPercentage = "";
        stationName = "";
        companyName = "";
        price = "";
        priceType = "";
        carPic = "";
        transmission = "";
        distance = "";
        power = "";
        latitude = "";
        longitude = "";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DivideCarBean)) {
            return false;
        }
        DivideCarBean bean = (DivideCarBean) o;
        // Throws NullPointerException if this bean's carId has been set to null; the instanceof
        // test already returns false for a null argument.
        return this.carId.equals(bean.carId);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing carId alone; changing carId while the bean is in a HashSet or
        // is a HashMap key leaves it in the wrong bucket.
        return carId.hashCode();
    }
}
