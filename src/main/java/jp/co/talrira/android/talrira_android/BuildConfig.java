package jp.co.talrira.android.talrira_android;

public final class BuildConfig {
  public static final String APPLICATION_ID = "jp.co.talrira.japanetapp";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String TALRIRA_AES_KEY = "YOUR_AES_KEY_16B";
  public static final String TALRIRA_AES_PASSWORD = "YOUR_AES_IV_16B0";
  public static final String TALRIRA_API_SUBDOMAIN = "www";
  public static final String TALRIRA_AUTH_BASIC_PASSWORD = "YOUR_BASIC_AUTH_PASSWORD";
  public static final String TALRIRA_AUTH_BASIC_USERNAME = "YOUR_BASIC_AUTH_USERNAME";
  public static final int VERSION_CODE = 142;
  public static final String VERSION_NAME = "4.3.21";
}
