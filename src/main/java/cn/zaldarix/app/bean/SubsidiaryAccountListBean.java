/*
 * One account ledger entry: time, type and fee, each defaulting to an empty string.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class SubsidiaryAccountListBean implements Serializable {
    public String dealTime = "";
    public String dealType = "";
    public String dealFee = "";
}
