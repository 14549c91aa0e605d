/*
 * Adds to ApiCallback a response event that also carries the cookie string.
 */
package cn.zaldarix.app.net;

public interface CookieCallback extends ApiCallback{
    public abstract void onResponseWithCookie(String jsonString, String cookie);
}
