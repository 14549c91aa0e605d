/*
 * Event object carrying whether a deposit top-up succeeded and the charged amount as text, both
 * set by its constructor.
 */
package cn.zaldarix.app.bean;

/**
 * 押金充值成功事件
 *
 */

public class BailChargeEvent {
    public boolean isSuccess;//是否成功
    public String chargeMoney;//充值押金多少钱

    public BailChargeEvent(boolean isSuccess, String chargeMoney) {
        this.isSuccess = isSuccess;
        this.chargeMoney = chargeMoney;
    }
}
