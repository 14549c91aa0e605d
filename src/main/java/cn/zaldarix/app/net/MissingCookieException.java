/*
 * Checked exception with no message; MultipartPost throws it when no session cookie has been
 * stored yet.
 */
package cn.zaldarix.app.net;

public class MissingCookieException extends Exception {
}
