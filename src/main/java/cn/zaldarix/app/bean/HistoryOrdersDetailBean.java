/*
 * Past order detail made of ten display strings, from orderNumber to status; the constructor sets
 * each one to empty text, so none of them start null.
 */
package cn.zaldarix.app.bean;

public class HistoryOrdersDetailBean {
    public String orderNumber;
    public String license;
    public String pickCarTime;
    public String pickCarAddress;
    public String returnCarTime;
    public String returnCarAddress;
    public String mileage;
    public String leaseType;
    public String balanceAmount;
    //订单状态
    public String status;

    public HistoryOrdersDetailBean() {
        orderNumber = "";
        license = "";
        pickCarTime = "";
        pickCarAddress = "";
        returnCarTime = "";
        returnCarAddress = "";
        mileage = "";
        leaseType = "";
        balanceAmount = "";
        status = "";

    }
}
