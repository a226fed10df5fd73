package com.garvovex.land;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.vv.cooking";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "520";
  public static final String CHANNEL_NAME = "land_tt";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "1.3.3";
  public static final String CHANNEL_CONFIG = "{\"applicationId\":\"com.dddw.land\",\"services\":[{\"name\":\"/wechat/wechatService\",\"wx_appid\":\"YOUR_WX_APPID\",\"wx_secret\":\"YOUR_WX_SECRET\"},{\"name\":\"/applog/applogService\",\"applog_appid\":\"YOUR_APPLOG_APPID\"},{\"name\":\"/alipay/alipayService\"},{\"name\":\"/oaid/oaidService\"},{\"name\":\"/csj/csjService\",\"csj_appid\":\"YOUR_CSJ_APPID\"}],\"channel\":[479,491,492,493,494,495,496,497,498,499,500,501,502,503,504,505,506,507,508,509,510,511,512,513,514,515,516,517,518,519,520]}";
}
