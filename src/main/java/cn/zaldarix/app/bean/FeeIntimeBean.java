package cn.zaldarix.app.bean;

/**
 * 即时费用
 */
public class FeeIntimeBean {

    //总费用
    public String totalCost;
    //租车费
    public String orderRentFee;
    //保险费
    public String insurantFee;
    //服务费
    public String sofmpFee;
    //超里程费
    public String mileFee;
    //租车天数
    public int orderTimes;

}
