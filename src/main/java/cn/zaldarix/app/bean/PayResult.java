/*
 * Carries a single payment outcome flag, set in the constructor and read-only afterwards.
 */
package cn.zaldarix.app.bean;

/**
 * 支付结果处理
 */
public class PayResult {


    private boolean flag;

    public PayResult(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
