/*
 * Plain holder of five strings, partner, account, signType, privateKey and userId, all null until
 * assigned.
 */
package cn.zaldarix.app.bean;

public class CanPayBean {

    public String partner;
    public String account;
    public String signType;
    public String privateKey;
    public String userId;
}
