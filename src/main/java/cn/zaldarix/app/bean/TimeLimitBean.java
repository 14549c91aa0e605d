/*
 * Wraps one hint string, shaped exactly like TicketsBean.
 */
package cn.zaldarix.app.bean;

/**
 * 接口使用期限范围
 */
public class TimeLimitBean {

    public String hint;
}
