/*
 * Serializable car list entry whose constructor sets every String field to empty text, so none of
 * them start null.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and instances serialized before that change no longer deserialize.
 */
public class CarListsBean implements Serializable {
    public String carId;
    public String brandName;
    public String seriesName;
    public String comCartypeStyle;
    public String mileLeft;
    public String license;
    public String carBigPic;
    public String electrombile;
    public String fuelPercentage;
    //时租车，可显示时租的价格
    public String hourPrice;

    public String lcf;
    public String regionalId;

    public CarListsBean() {
        carId = "";
        brandName = "";
        seriesName = "";
        comCartypeStyle = "";
        lcf = "";
        mileLeft = "";
        license = "";
        hourPrice = "";
        carBigPic = "";
        electrombile = "";
        fuelPercentage = "";
        regionalId = "";

    }
}
