/*
 * Serializable campaign entry. The TYPE_ constants are strings "1" to "5" in the same text form as
 * campaignType, while the STATUS_ constants are ints 0 to 3 matching status. campaignId and
 * campaignType start as empty text, popPic and inListPic stay null until assigned, and toString
 * lists all five instance fields.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class GiftsBean implements Serializable {

    /**
     * 充值
     */
    public static final String TYPE_RECHARGE_GET_COUPON_1 = "1";
    /**
     * 折扣
     */
    public static final String TYPE_DISCOUNT_2 = "2";
    /**
     * 分享
     */
    public static final String TYPE_SHARE_GET_COUPON_3 = "3";
    /**
     * 注册
     */
    public static final String TYPE_REGIST_GET_COUPON_4 = "4";
    /**
     * 充值送优惠券
     */
    public static final String TYPE_RECHARGE_GET_COUPON_5 = "5";

    /**
     * 未发布的
     */
    public static final int STATUS_NO_PUBLISH = 0;
    /**
     * 已经发布的
     */
    public static final int STATUS_PUBLISHED = 1;
    /**
     * 已过时的
     */
    public static final int STATUS_PASSED_TIME = 2;
    /**
     * 可撤销的
     */
    public static final int STATUS_UNDO = 3;

    //优惠活动唯一id
    public String campaignId = "";
    //优惠活动类型(1-充值享优惠，2-直享折扣，3-分享享优惠，4-注册享优惠, 5-充值送优惠券)
    public String campaignType = "";


    public String popPic;
    public String inListPic;

    /**
     * A fresh instance holds 0, the value of STATUS_NO_PUBLISH, until it is assigned.
     */
    public int status;

    @Override
    public String toString() {
        return "GiftsBean{" +
                "campaignId='" + campaignId + '\'' +
                ", campaignType='" + campaignType + '\'' +
                ", popPic='" + popPic + '\'' +
                ", inListPic='" + inListPic + '\'' +
                ", status=" + status +
                '}';
    }
}
