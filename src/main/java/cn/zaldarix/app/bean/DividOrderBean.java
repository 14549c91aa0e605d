/*
 * Order summary fields held as strings, with orderType an int starting at 0 and the booleans
 * isShowEvaluate and illegalRecordFromOrder starting false.
 */
package cn.zaldarix.app.bean;

public class DividOrderBean {

    public String orderId;
    public String sonRenewalId;
    public String sonTimeOutId;
    //	是否需要支付
    public String needPay;

    public String orderDate;

    public String orderNumber;

    public String orderAmount;//订单金额

    public String extrafees;//额外费用

    public int orderType;//订单类型

    public boolean isShowEvaluate = false;//是否显示评价

    public boolean illegalRecordFromOrder;//订单中返回违章状态

    public String illegalRecordId;
}
