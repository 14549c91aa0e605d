/*
 * Area shape whose type defaults to "3" and radius to 0.0, with its points in coordVOs.
 */
package cn.zaldarix.app.bean;

import java.util.List;

public class RegionalBean {
    public String type="3";
    public double radius= 0.0;
    public List<LatAndLong> coordVOs;
}
