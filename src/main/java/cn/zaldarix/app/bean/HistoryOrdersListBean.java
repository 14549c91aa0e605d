/*
 * Serializable past order row of eight strings, ids, status, plate, and pick-up and return times
 * and addresses, which the constructor sets to empty text so none of them start null.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class HistoryOrdersListBean implements Serializable {

    public String orderId;
    public String orderNumber;
    public String status;
    public String license;
    public String pickCarTime;
    public String pickCarAddress;
    public String returnCarTime;
    public String returnCarAddress;

    public HistoryOrdersListBean() {
        orderId = "";
        orderNumber = "";
        status = "";
        license = "";
        pickCarTime = "";
        pickCarAddress = "";
        returnCarTime = "";
        returnCarAddress = "";

    }
}
