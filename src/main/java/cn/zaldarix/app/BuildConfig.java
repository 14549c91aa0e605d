package cn.zaldarix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.carrental";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CAR_RENTAL";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "1.0.28.0925";
  public static final String BASE_URL = "https://app.carrental.example";
  public static final String YINLIAN_HUANJING = "00";
  public static final boolean LOG_DEBUG = false;
}
