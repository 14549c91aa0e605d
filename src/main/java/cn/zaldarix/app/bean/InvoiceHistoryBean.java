/*
 * Serializable invoice record of nine strings, amount, tax number, title, mail and shipping
 * details and a status code, all null until assigned.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class InvoiceHistoryBean implements Serializable {
    public String amount;
    public String createTime;
    public String email;
    public String invoiceTaxpayerNo;
    public String invoiceTitle;
    public String logisticsCompany;
    public String logisticsNo;
    public String mailAddress;
    //发送方式：1-电子，2-邮寄
    public String status;

}
