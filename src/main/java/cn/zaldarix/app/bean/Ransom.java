/*
 * Describes one account transaction: operation and expedited operation dates, amount, remark,
 * account type, name and number, trade name, date, status, id, type and number, all as strings.
 */
package cn.zaldarix.app.bean;

public class Ransom {

	public String operationDate;  //操作日期
	public String realOperationDate; //加急操作日期
	public String amount;  //金额
	public String remark;
	public String accountType;
	public String accountName;//帐户名
	public String account;//账号
	public String tradeName;//交易户名
	public String tradeDate;//交易日期
	public String status;//交易状态
	public String tradeId;
	public String tradeType;
	public String tradeNumber;

}
