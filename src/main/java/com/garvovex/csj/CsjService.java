/*
 * Reads the ad SDK app id from a JSON init string and starts the ad SDK when the application is
 * created. initialize must run before applicationOnCreate, because the SDK config is built from
 * the id that initialize stores in the appid field. The controller given to the SDK overrides each
 * permission and device-data hook, but every one returns the base class answer.
 */
package com.garvovex.csj;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.garvovex.common.ServiceAdapter;

import org.json.JSONObject;

/**
 * 穿山甲广告 SDK 服务，读取 csj_appid 并在应用启动时初始化 SDK
 */
@Route(path = "/csj/csjService")
public class CsjService extends ServiceAdapter {
    private static final String TAG = CsjService.class.getSimpleName();
    /**
     * Stays null until a parse succeeds; a failed parse leaves any earlier value unchanged.
     */
    private String appid;

    @Override
    public void initialize(String serviceInitParam) {
        super.initialize(serviceInitParam);
        // A non-JSON string or a missing csj_appid key throws here and is only logged, so startup
        // goes on with appid as it was.
        try {
            JSONObject jsonObject = new JSONObject(serviceInitParam);
            appid = jsonObject.getString("csj_appid");
            Log.e(TAG,"初始化成功:" + appid);
        } catch (Exception e) {
            Log.e(TAG,"初始化错误:" + e.toString());
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
        // Sets the inherited context field to the application, so the SDK is initialized with the
        // app-wide context.
        context = application;
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(false)
                .appName("合成小龙")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .customController(getController())
                .build();
        TTAdSdk.init(context, config);
    }

    private static TTCustomController getController() {
        return new MyTTCustomController();
    }

    /**
     * Each override only calls super, so the SDK gets the base controller's defaults; change these
     * methods to alter what the SDK may read.
     */
    private static class MyTTCustomController extends TTCustomController {
        @Override
        public boolean isCanUseLocation() {
            return super.isCanUseLocation();
        }

        @Override
        public TTLocation getTTLocation() {
            return super.getTTLocation();
        }

        @Override
        public boolean alist() {
            return super.alist();
        }

        @Override
        public boolean isCanUsePhoneState() {
            return super.isCanUsePhoneState();
        }

        @Override
        public String getDevImei() {
            return super.getDevImei();
        }

        @Override
        public boolean isCanUseWifiState() {
            return super.isCanUseWifiState();
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return super.isCanUseWriteExternal();
        }
    }

}
