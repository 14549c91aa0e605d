/*
 * Holds the filter as public, mutable fields with plain getters and setters that store and return
 * values unchecked, so reading a field directly or through its getter gives the same value. Every
 * field is a String or boolean, so with Serializable the whole object can travel in an Intent or
 * Bundle extra between screens.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * The car search filter handed between the car list and the map: rent type, price range,
 * gearbox, car type, combo, charge type, booking mode and the searched address.
 */
public class CarListToMap implements Serializable {
    /**
     * type starts at "3" and orderChargeType at "0", while the other text fields start empty, so a
     * fresh filter has no null strings unless a setter passes one in.
     */
    public String type = "3";
    public String minPrice = "";
    public String maxPrice = "";
    public String transmission = "";
    public String carType = "";
    public String comboId = "";
    public String orderChargeType = "0";
    /**
     * Starts false, the default of a Java boolean field.
     */
    public boolean book;
    /**
     * Coordinates are kept as text rather than numbers and start empty, so a caller must parse
     * them, and handle the empty case, before use.
     */
    public String aLatitude = "";
    public String aLongitude = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public String getOrderChargeType() {
        return orderChargeType;
    }

    public void setOrderChargeType(String orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    public boolean getBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    public String getaLatitude() {
        return aLatitude;
    }

    public void setaLatitude(String aLatitude) {
        this.aLatitude = aLatitude;
    }

    public String getaLongitude() {
        return aLongitude;
    }

    public void setaLongitude(String aLongitude) {
        this.aLongitude = aLongitude;
    }
}
