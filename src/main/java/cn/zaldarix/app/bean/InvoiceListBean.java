/*
 * Serializable order available for invoicing, with amount, ids and times as strings and an
 * isSelect flag that starts false and changes through setSelect.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class InvoiceListBean implements Serializable {
    public String amount;
    public String orderId;
    public String orderNumber;

    public String pickTime;
    public String returnTime;

    //用于记录开票是是否选中的
    //由于为page界面，所以重复创建两份数据，此为预开票的数据
    public boolean isSelect = false;

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
