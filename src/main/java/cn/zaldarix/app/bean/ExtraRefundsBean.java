/*
 * Serializable refund record whose four string fields, amount, type code, status code and
 * sequence, the constructor sets to empty text.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 额外退款
 */
public class ExtraRefundsBean implements Serializable {


    public String refundMoney;
    //1：押金退款，2：额外退款
    public String refundType;
    //0：未确定  1：已确定，3：已完成
    public String refundStatus;
    public String sequence;//退款流水号

    public ExtraRefundsBean() {
        refundMoney = "";
        refundType = "";
        refundStatus = "";
        sequence = "";
    }
}
