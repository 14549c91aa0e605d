/*
 * Share campaign data for two sides, his and yours: coupon types as short codes, face amounts and
 * coupon names, plus campaign id, company id and share code.
 */
package cn.zaldarix.app.bean;

public class ShareBean {
    public short hisCouponType;
    public short yourCouponType;
    public String campaignId;
    public String companyId;
    public String sharedCode;
    public String hisFaceAmount;
    public String yourFaceAmount;
    public String hisCouponName;
    public String yourCouponName;

}
