/*
 * Serializable order row made of display strings: ids, status, car, plate, pick-up and return
 * dates, places and stores, amounts, charge type and flags. peccancyStatus starts as 待处理 and
 * returnViolationStatus as "0", while the other fields are null until assigned.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
    /**
     * Eight labels indexed by the numeric order status, so index 2 gives 使用中 and index 6 gives
     * 已完成; indexes 4 and 5 hold only their own digits, and any status above 7 falls outside the
     * array.
     */
    public static final String[] STATUS_TYPE = {"已预订", "已预订", "使用中", "待处理", "4", "5", "已完成", "已取消"};
    /**
     * 订单ID
     */
    public String orderId;
    /**
     * 订单编号
     */
    public String orderNumber;
    /**
     * 订单状态：0/1:已预订、2:使用中<br />
     * 3:待处理、6:已完成、7:已取消
     */
    public String status;
    /**
     * 车辆信息
     */
    public String carId;
    /**
     * 车名
     */
    public String carName;

    public String carTypeName;
    /**
     * 车牌号
     */
    public String license;
    /**
     * 取车时间
     */
    public String pickCarDate;
    /**
     * 取车地点
     */
    public String pickCarAddress;
    /**
     * 还车时间
     */
    public String returnCarDate;
    /**
     * 还车地点
     */
    public String returnCarAddress;
    /**
     * 取车网点名称
     */
    public String pickCarStoreName;
    /**
     * 还车网点名称
     */
    public String returnCarStoreName;
    //    订单金额
    public String orderAmount;
    //    	需要支付金额（大于0的时候显示“付款”，否则显示“进行中”）
    public String needPay;
    public String totalRest;
    public String orderPayStatus;

    public String stationName;

    /**
     * 计费类型
     */
    public String orderChargeType;

    public String transmission;
    public String power;

    public String peccancyStatus = "待处理";
    // 0=未违章、1=有违章记录  2=有未处理违章  3=已处理违章
    public String returnViolationStatus = "0";

    public String orderTime;// 提交订单时间
}
