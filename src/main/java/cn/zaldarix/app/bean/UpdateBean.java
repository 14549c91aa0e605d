/*
 * Update check result; flags and texts are strings that start empty rather than null.
 */
package cn.zaldarix.app.bean;

public class UpdateBean {

	public String needUpdate = "";
	public String forceUpdate = "";
	public String newVersionDesc = "";
	public String downloadUrl = "";
	public String versionName = "";
}
