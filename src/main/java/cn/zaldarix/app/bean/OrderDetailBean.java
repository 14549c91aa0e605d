/*
 * Holds the full detail of one rental order: identity and status, car and energy readings, pick-up
 * and return stores, stations and coordinates, payment and coupon data, extra fees, refunds and a
 * violation status, nearly all as raw strings that callers must parse themselves. Pricing nests
 * one level down: DetailPrice holds a TotalPrice summary and a list of OrderSonPrice segments, and
 * extra fee lines sit in ExtraFees entries. The bean and its inner price and fee types are
 * serializable, and toString writes the instance fields into one readable string.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {


    /**
     * Violation status labels; entry 1, the plain pending label, is the default for
     * peccancyStatus, so reordering this array silently changes that default.
     */
    public static final String[] STATUS_ILLEGAL = {"待查违章中", "待处理", "违章未处理","违章待处理"};
    /**
     * Shorter label set that shares its first two entries with STATUS_ILLEGAL but ends with the
     * bare violation label instead of the two longer ones.
     */
    public static final String[] STATUS_ILLEGAL2 = {"待查违章中", "待处理", "违章"};

    /**
     * Fixed version id, so serialized beans stay readable after recompiling as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 8067944322429517191L;
    public String orderId;
    public String orderNumber; //订单编号
    public String businessType; //业务类型
    public String paidFare; //实付
    public String storeContract;
    public String pickCarStoreLongitude;
    public String pickCarStoreLatitude;
    public String returnCarStoreLongitude;
    public String returnCarStoreLatitude;
    public String status;
    public String companyContact;//紧急联系电话
    /**
     * 车辆信息
     */
    public String carId;
    public String license; //车牌号
    public String companyName; //供应商名字
    public String carName;//车辆品牌型号
    public String carTypeName;
    public String power;//燃油 电力

    public String batteryKm;
    public String electricVolume;//电量剩余百分比   不含%
    public String mileLeft;//里程
    public String fuelPercentage;
    /**
     * 取车信息
     */
    public String pickCarAddress; //取车还车地址
    public String returnCarAddress;
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarLongitude;//取车经纬度
    public String pickCarLatitude;    //取车

    public DetailPrice detailPrice;
    public String invoice;//是否开发票
    /**
     * 支付信息
     */
    public String orderAmount; //大总价
    public String orderPayStatus;//支付状态
    public String comboType;
    public String isComboOrder;
    public List<Instalments> instalments;//分期
    public String useBond; //有无使用押金兜底
    public String returnCarStoreAddress;
    public String pickCarStoreAddress;
    public String returnCarStoreName;
    public String pickCarStoreName;

    public String allowCancle;

    public String settlementType;
    public String oweFeeMoney;
    public String returnViolationStatus;

    public String storeName;
    public String returnCarStationAddress;
    public String pickCarStationAddress;

    public String isReturnCar;

    public String orderChargeType;
    public String couponsNumber;
    public String couponAmount;
    /*是否第二个订单选择垫付*/
    public String isSecondBalance;



    public List<ExtraFees> extrafees;
    public List<ExtraRefundsBean> extraRefunds;



    /**
     * Initialised from STATUS_ILLEGAL[1] at construction, so an order whose violation status is
     * never assigned reads as pending instead of null.
     */
    public String peccancyStatus=STATUS_ILLEGAL[1];



    /**
     * Starts as an empty string rather than null, so string methods called on it do not throw
     * before a value is assigned.
     */
    public String regionalId="";

    /**
     * Non-static inner class: each instance holds a hidden reference to an enclosing
     * OrderDetailBean, cannot be created without one, and serializing it also writes that
     * enclosing bean.
     */
    public class TotalPrice implements Serializable {
        public String totalAmount; //总费用
        public String totalRent;//总租金
        public String totalDeposit;//总押金
        public String totalPeccancy;//总违章罚金
        public String totalCoupon;//总优惠劵
        public String totalExtrafee;
        public String totalRest;
        public String totalAdvance;
        public String totalToPay;
    }


    /**
     * Groups the TotalPrice summary, the deposit figures, damages and the per-segment
     * OrderSonPrice list; being non-static like TotalPrice, it carries its enclosing bean the same
     * way.
     */
    public class DetailPrice implements Serializable {
        public TotalPrice totalPrice;

        public String deposit;
        public String wzDeposit;
        public String liquidatedDamages;
        public String sofmp;
        public List<OrderSonPrice> orderSonPrice;

    }



    /**
     * One extra fee line, with amount, status and sequence kept as strings; also a non-static
     * inner class tied to its enclosing bean.
     */
    public class ExtraFees implements Serializable{
        public String remarks;
        public String amount;
        public String status;
        public String orderId;
        public String sequence;
    }



    @Override
    public String toString() {
        // Strings are single-quoted, e.g. orderId "A1" prints orderId='A1' and a null field prints
        // 'null'; lists and detailPrice are unquoted and use their own toString, and because
        // DetailPrice and ExtraFees define none, they print as class name plus hash code. The
        // static label arrays are not included.
        return "OrderDetailBean{" +
                "settlementType='" + settlementType + '\'' +
                ", oweFeeMoney='" + oweFeeMoney + '\'' +
                ", instalments=" + instalments +
                ", isSecondBalance='" + isSecondBalance + '\'' +
                ", couponsNumber='" + couponsNumber + '\'' +
                ", couponAmount='" + couponAmount + '\'' +
                ", carTypeName='" + carTypeName + '\'' +
                ", orderChargeType='" + orderChargeType + '\'' +
                ", storeName='" + storeName + '\'' +
                ", storeContract='" + storeContract + '\'' +
                ", pickCarStoreLongitude='" + pickCarStoreLongitude + '\'' +
                ", pickCarStoreLatitude='" + pickCarStoreLatitude + '\'' +
                ", returnCarStoreLongitude='" + returnCarStoreLongitude + '\'' +
                ", returnCarStoreLatitude='" + returnCarStoreLatitude + '\'' +
                ", pickCarStoreAddress='" + pickCarStoreAddress + '\'' +
                ", returnCarStoreAddress='" + returnCarStoreAddress + '\'' +
                ", pickCarStoreName='" + pickCarStoreName + '\'' +
                ", returnCarStoreName='" + returnCarStoreName + '\'' +
                ", pickCarAddress='" + pickCarAddress + '\'' +
                ", returnCarAddress='" + returnCarAddress + '\'' +
                ", carId='" + carId + '\'' +
                ", isReturnCar='" + isReturnCar + '\'' +
                ", batteryKm='" + batteryKm + '\'' +
                ", electricVolume='" + electricVolume + '\'' +
                ", mileLeft='" + mileLeft + '\'' +
                ", fuelPercentage='" + fuelPercentage + '\'' +
                ", power='" + power + '\'' +
                ", pickCarDate='" + pickCarDate + '\'' +
                ", returnCarDate='" + returnCarDate + '\'' +
                ", pickCarLatitude='" + pickCarLatitude + '\'' +
                ", pickCarLongitude='" + pickCarLongitude + '\'' +
                ", allowCancle='" + allowCancle + '\'' +
                ", isComboOrder='" + isComboOrder + '\'' +
                ", comboType='" + comboType + '\'' +
                ", companyContact='" + companyContact + '\'' +
                ", companyName='" + companyName + '\'' +
                ", license='" + license + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", status='" + status + '\'' +
                ", orderPayStatus='" + orderPayStatus + '\'' +
                ", businessType='" + businessType + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", invoice='" + invoice + '\'' +
                ", carName='" + carName + '\'' +
                ", returnCarStationAddress='" + returnCarStationAddress + '\'' +
                ", pickCarStationAddress='" + pickCarStationAddress + '\'' +
                ", returnViolationStatus='" + returnViolationStatus + '\'' +
                ", paidFare='" + paidFare + '\'' +
                ", detailPrice=" + detailPrice +
                ", useBond='" + useBond + '\'' +
                ", extrafees=" + extrafees +
                ", extraRefunds=" + extraRefunds +
                ", peccancyStatus='" + peccancyStatus + '\'' +
                ", regionalId='" + regionalId + '\'' +
                '}';
    }
}
