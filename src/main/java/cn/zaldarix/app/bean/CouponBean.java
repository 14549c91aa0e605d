/*
 * Holds a list of payType strings and a list of RechargeTypeBean entries.
 */
package cn.zaldarix.app.bean;

import java.util.List;

public class CouponBean {
    public List<String> payType;
    public List<RechargeTypeBean> rechargeType;


}
