/*
 * Holds one violation record linked to an order: codes, cost, time, place, description, status,
 * plate and frame number, all kept as strings. It is serializable with a fixed version id, and
 * toString renders every field for inspection.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

public class PeccancyBean implements Serializable {

    /**
     * Fixed version id keeps serialized records readable after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1435390828376555784L;
    public String orderId;
    public String peccancyId;
    public String peccancyCode;
    public String peccancyCore;
    public String peccancyCost;
    public String peccancyTime;
    public String peccancyPlace;
    public String peccancyDescribe;
    public String status;
    public String plates;
    public String carFrameNum;

    /**
     * Each field prints as name='value', so a plate of "A1" gives plates='A1', and an unset field
     * gives 'null'.
     */
    @Override
    public String toString() {
        return "PeccancyBean{" +
                "orderId='" + orderId + '\'' +
                ", peccancyId='" + peccancyId + '\'' +
                ", peccancyCode='" + peccancyCode + '\'' +
                ", peccancyCore='" + peccancyCore + '\'' +
                ", peccancyCost='" + peccancyCost + '\'' +
                ", peccancyTime='" + peccancyTime + '\'' +
                ", peccancyPlace='" + peccancyPlace + '\'' +
                ", peccancyDescribe='" + peccancyDescribe + '\'' +
                ", status='" + status + '\'' +
                ", plates='" + plates + '\'' +
                ", carFrameNum='" + carFrameNum + '\'' +
                '}';
    }
}
