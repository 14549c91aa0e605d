package cn.zaldarix.app.bean;

import java.io.Serializable;

public class Instalments implements Serializable {

    /**
     * deadLineTime : string //期限
     * money : string //金额
     * payStatus : string //支付状态
     * type : string //1：产品费，2：保险费，4：服务费，5：超里程费，6：甲方还款费，7：其他费用
     * deadLineStatus : string//期限状态，1：正常，2：逾期，3：完结
     */

    public String deadLineTime;
    /**
     * All fields are raw Strings, including the type code and the status codes listed above.
     */
    public String money;
    public String payStatus;
    public String type;
    public String deadLineStatus;

}
