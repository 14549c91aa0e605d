/*
 * Wraps one returned hint string and no other data.
 */
package cn.zaldarix.app.bean;

/**
 * 返回的订单错误,被异位登录的消息提示
 */
public class TicketsBean {

    public String hint;
}
