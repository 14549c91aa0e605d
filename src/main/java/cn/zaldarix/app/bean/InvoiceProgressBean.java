/*
 * Invoice progress record of nine strings, covering address, express details, order id, contact
 * and a status code, all null until assigned.
 */
package cn.zaldarix.app.bean;

public class InvoiceProgressBean {
    public String address;
    public String expressCompany;
    public String expressId;
    public String orderId;
    public String phone;
    public String postcode;
    //0-未开票，1-审批中，2-已开票未邮寄，3-已邮寄
    public String status;
    public String title;
    public String userName;
}
