/*
 * Holds a url and an isShow flag string, both starting as empty text.
 */
package cn.zaldarix.app.bean;

public class IsFirstShowBean {

    public String url = "";
    public String isShow = "";

}
