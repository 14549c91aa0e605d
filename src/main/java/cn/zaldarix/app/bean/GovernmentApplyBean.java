/*
 * Holds department, org and company ids, a department name and an Integer limitTime that can be
 * null.
 */
package cn.zaldarix.app.bean;

//**********公务租车*******
public class GovernmentApplyBean {
    public String deptId;
    public String orgId;
    public Integer limitTime;
    public String companyId;
    public String deptName;
}
