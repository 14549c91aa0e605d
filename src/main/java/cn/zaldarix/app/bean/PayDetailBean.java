/*
 * Billing breakdown for a newly placed order before payment; the red packet, coupon number and
 * regionalId fields start as empty strings, not null.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 下单成功支付计费明细
 */
public class PayDetailBean {


    public String orderNumber;
    public String orderId;
    public String orderAmount;
    public String discountAmount; //优惠金额
    public String totalAmount;//总金额
    public String redPacketAmonut= "";//红包优惠
    public String couponsNumber= "";//优惠券号码
    public List<ItemInfo> itemInfo;
    public String regionalId= "";
}
