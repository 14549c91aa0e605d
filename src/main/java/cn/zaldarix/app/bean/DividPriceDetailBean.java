/*
 * Holds a total price, a free-deposit flag string and a list of DividPriceOption items.
 */
package cn.zaldarix.app.bean;

import java.util.List;

public class DividPriceDetailBean {
    public String allowFreeDeposit;
    public String totalPrice;
    public List<DividPriceOption> priceItem;
}
