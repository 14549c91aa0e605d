/*
 * Plain holder of five strings, zmScore, appId, scoreLine, sign and params, all null until
 * assigned.
 */
package cn.zaldarix.app.bean;

public class AuthorizeBean {
    public String zmScore;
    public String appId;
    public String scoreLine;
    public String sign;
    public String params;
}
