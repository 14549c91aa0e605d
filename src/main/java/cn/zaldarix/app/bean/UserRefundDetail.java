/*
 * Refund summary for one order: total, order number, consumer type, car name and a list of Detail
 * records, each with price, times, account type, status and failure info defaulting to empty
 * strings.
 */
package cn.zaldarix.app.bean;

import java.util.List;

public class UserRefundDetail {

    public String totalRefund;
    public String orderNumber;
    public String consumerType;
    public String carName;
    public String orderId;
    public List<Detail> details;

    public static class Detail{

        public String refundPrice ="";
        public String createTime ="";
        public String accountType ="";
        public String failInfo ="";
        public String successTime ="";
        public String refundStatus ="";

    }

}
