/*
 * Holds four id and flag strings, including needPay, all null until assigned.
 */
package cn.zaldarix.app.bean;

public class DelayOrderBean {

    public String sonRenewalId;
    public String orderId;
    public String sonTimeOutId;
    //	是否需要支付
    public String needPay;
}
