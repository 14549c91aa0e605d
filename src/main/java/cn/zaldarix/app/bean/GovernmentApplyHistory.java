/*
 * Application history row built through its only constructor, which takes six strings and sets
 * applyId to "0" and totalCount to 0.
 */
package cn.zaldarix.app.bean;

public class GovernmentApplyHistory {
    /**
     * 状态: 0-订单过期已关闭，1-审批中，2-用户撤回，3-已拒绝，4-已同意
     */
    public String status;
    public String carName;
    public String license;
    public String pickCarDate;
    public String applyDate;
    public String returnCarDate;
    /**
     * 申请单号
     */
    public String applyId;
    /**
     * 车辆数量
     */
    public int totalCount;

    /**
     * The parameter order puts returnCarDate before applyDate, the reverse of the field order, and
     * all six are Strings, so swapped arguments still compile.
     */
    public GovernmentApplyHistory(String status, String carName, String license, String pickCarDate,
                                  String returnCarDate, String applyDate) {
        this.status = status;
        this.carName = carName;
        this.license = license;
        this.pickCarDate = pickCarDate;
        this.returnCarDate = returnCarDate;
        this.applyDate = applyDate;
        applyId = "0";
        totalCount = 0;
    }

}
