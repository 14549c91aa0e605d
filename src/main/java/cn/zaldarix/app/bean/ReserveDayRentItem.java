/*
 * Pairs a rent price with its date, both strings; the empty constructor leaves both null.
 */
package cn.zaldarix.app.bean;

public class ReserveDayRentItem {
    public String price;
    public String date;


    public ReserveDayRentItem(String price, String date) {
        this.price = price;
        this.date = date;
    }

    public ReserveDayRentItem() {
    }
}
