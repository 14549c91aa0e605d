/*
 * Flat record describing one app build: identifier and key, version and build numbers, file name
 * and size, icon, QR code, screenshot and shortcut URLs, creation and update times, update notes
 * and a latest flag, all as raw strings.
 */
package cn.zaldarix.app.bean;

/**
 * 蒲公英 公共URL组
 */
public class PgyAppGroupItem {

    public String appBuildVersion;
    public String appCreated;
    public String appDescription;
    public String appFileName;
    public String appFileSize;
    public String appIcon;
    public String appIdentifier;
    public String appIsLastest;
    public String appKey;
    public String appName;
    public String appQRCodeURL;
    public String appScreenshots;
    public String appShortcutUrl;
    public String appType;
    public String appUpdateDescription;
    public String appUpdated;
    public String appVersion;
    public String appVersionNo;
}
