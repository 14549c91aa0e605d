package cn.zaldarix.app.bean;

public class UserRefund {

	/**
	 * Amounts and dates are Strings.
	 */
	public String refundId; //退款id
	 public String title;  //标题
	 public String refundPrice; //退款价格
	 public String orderId;    //订单ID
	 public String orderNumber;//订单编号
	 public String refundDate;//退款时间

}
