/*
 * Mutable pair of strings, couponSwitch and companyContact, read and written through getters and
 * setters; both are null until their setter runs.
 */
package cn.zaldarix.app.bean;

public class CompanyInfo {

    private String couponSwitch;
    private String companyContact;

    public String getCouponSwitch() {
        return couponSwitch;
    }

    public void setCouponSwitch(String couponSwitch) {
        this.couponSwitch = couponSwitch;
    }

    public String getCompanyContact() {
        return companyContact;
    }

    public void setCompanyContact(String companyContact) {
        this.companyContact = companyContact;
    }

}
