/*
 * Serializable coupon entry; userCouponId, maxDeduction and appName start as empty text, while the
 * other amount, date and status strings stay null until assigned.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class CouponListBean implements Serializable {
    public String endDate;

    public String faceAmount;
    public String restrictionOrderMoney;
    public String status;
    public String type;
    public String timeType;
    public String userCouponId = "";
    public String validDay;
    public String maxDeduction = "";
    public String appName = "";
}
