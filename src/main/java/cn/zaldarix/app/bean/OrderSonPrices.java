/*
 * One charge line inside an OrderSonPrice; chargeNum starts empty rather than null.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class OrderSonPrices implements Serializable{
    public String chargeName;
    public String chargeNum= "";
    public String amount;
    public String itemCode;
}
