/*
 * Process-wide logger singleton that forwards to android.util.Log with every tag prefixed by
 * CreditSdk:, so info("devtrace", ...) logs under CreditSdk:devtrace. Each method writes only
 * while debugEnabled is true, and that flag starts false.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.util;

import android.util.Log;

public class CreditLogger {

  private final static CreditLogger instance = new CreditLogger();
  private static boolean debugEnabled = false;

  private CreditLogger() {
  }

  public final static CreditLogger getInstance() {
    return instance;
  }

  static String buildTag(String tag) {
    return "CreditSdk:" + tag;

  }

  public void info(String tag, String message) {
    if (debugEnabled) {
      Log.i(buildTag(tag), message);
    }
  }

  /**
   * Logs the throwable with its stack trace, using the prefixed tag as both the tag and the
   * message.
   */
  public void error(String tag, Throwable e) {
    if (debugEnabled) {
      Log.e(buildTag(tag), buildTag(tag), e);
    }
  }

  public void warn(String tag, String message) {
    if (debugEnabled) {
      Log.w(buildTag(tag), message);
    }
  }

  public void debug(String tag, String message) {
    if (debugEnabled) {
      Log.d(buildTag(tag), message);
    }
  }

  public void logError(String tag, String message) {
    if (debugEnabled) {
      Log.e(buildTag(tag), message);
    }
  }
}
