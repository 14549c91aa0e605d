package cn.zaldarix.app.bean;

/**
 * One priced item of a rental (rent, deposit, deductible, insurance, mileage...); required "1"
 * means it is always charged.
 */
public class DividPriceOption {
    /**
     * The fields are public with no setters, and they are null until assigned.
     */
    public String itemId;
    public String price;
    /**
     * Compared as text: "1" marks an item that is always charged.
     */
    public String required;

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getRequired() {
        return required;
    }
}
