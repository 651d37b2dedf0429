package com.elrozo.android.kingdomrush;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elrozo.android.kingdomrush";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fall";
  public static final int VERSION_CODE = 1900006126;
  public static final String VERSION_NAME = "6.1.26";
}
