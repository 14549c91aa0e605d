/*
 * One priced segment of an order: its type, total amount, mileage, time span and the charge lines
 * in orderSonPrices.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

public class OrderSonPrice implements Serializable {
    public String type;
    public String actuallyAmount;//总费用
    public String mileage;
    public String startTime;
    public String endTime;
    public List<OrderSonPrices> orderSonPrices;
}
