/*
 * Holds one recharge option: its description, money amount and a message string.
 */
package cn.zaldarix.app.bean;

public class RechargeTypeBean {

	public String description;
	public String money;
	public String msg;
}
