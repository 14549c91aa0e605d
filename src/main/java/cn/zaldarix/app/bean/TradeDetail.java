package cn.zaldarix.app.bean;

public class TradeDetail {

	public String orderId;
	public String orderNumber; //订单编号
	public String carBrandName; //品牌
	public String carSubBrandName; //子品牌
	public String carTypeName; //车型
	public String tradeDate; //提车时间
	/**
	 * The amount is kept as a String.
	 */
	public String tradeAmount; //结算金额

}
