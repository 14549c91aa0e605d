/*
 * Holds one string field, tn, and no other data.
 */
package cn.zaldarix.app.bean;

public class UnionBean {

	public String tn;
}
