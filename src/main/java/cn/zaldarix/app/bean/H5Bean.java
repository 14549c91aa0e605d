/*
 * Holds a url and a token, both set to empty text by the constructor.
 */
package cn.zaldarix.app.bean;

public class H5Bean {
    public String url;
    public String token;

    public H5Bean() {
        url = "";
        token = "";
    }
}
