/*
 * Approval detail held as strings plus a nested CarInfo; every field is null until assigned,
 * including carInfo, whose own constructor sets carId, license and carName to empty text.
 */
package cn.zaldarix.app.bean;

//**********审批详情*********************
public class GrcmApplyDetailBean {
    /**
     * 卡号后6位数
     */
    public String cardNum;
    public String pickCarDate;
    public String returnCarDate;
    public String applyDate;
    public String note;
    /**
     * 审批人姓名
     */
    public String approver;
    /**
     * 审批人电话
     */
    public String approverPhone;
    /**
     * 审批人意见
     */
    public String approverNote;
    /**
     * 审批单状态: 1-审批中，2-撤回用户，3-拒绝用户，4-同意审批
     */
    public String status;
    /**
     * 取车网点id
     */
    public String pickCarStationId;
    /**
     * 取车网点
     */
    public String pickCarStationName;
    /**
     * 审批单号
     */
    public String applyId;
    public CarInfo carInfo;

    // 审批单下面车辆信息
    public static class CarInfo {
        public String carId;
        public String license;
        public String carName;

        /**
         * CarInfo is static nested, so it can be created without an enclosing approval bean.
         */
        public CarInfo() {
            carId = "";
            license = "";
            carName = "";
        }
    }
}
