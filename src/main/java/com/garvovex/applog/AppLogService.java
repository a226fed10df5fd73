/*
 * Forwards game events to the AppLog analytics SDK. initialize reads the app id from a JSON
 * config, and its super call registers this service for lifecycle callbacks. The SDK is then
 * initialised when the next activity onCreate is dispatched. If initialize runs after that
 * dispatch, initSDK is not reached for that activity. Event methods drop calls until initialize
 * has set isAvailable; setUserUniqueID has no such check. Activity pause and resume are passed
 * through to AppLog.
 */
package com.garvovex.applog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.garvovex.common.ServiceAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/applog/applogService")
public class AppLogService extends ServiceAdapter {
    private static final String TAG = "AppLogService";
    private String appid;

    @Override
    public void initialize(String str) {
        // Registration and isAvailable are set before parsing. If the JSON is bad or the key is
        // missing, the service stays active and appid stays null.
        super.initialize(str);
        try {
            JSONObject json = new JSONObject(str);
            // getString throws when "applog_appid" is absent; the catch below only logs it.
            appid = json.getString("applog_appid");
            Log.e(TAG, "初始化成功:" + appid);
        } catch (Exception e) {
            Log.e(TAG, "初始化错误:" + e.toString());
        }
    }

    @Override
    public void applicationOnCreate(Application context) {
        super.applicationOnCreate(context);
        // initSDK passes this field to AppLog.init.
        this.context = context;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Uses the appid parsed in initialize. This call is only reached because initialize
        // registered the service with LifecycleNotifyManager.
        initSDK();
    }

    private void initSDK() {
        InitConfig config = new InitConfig(appid, "Toutiao1");
        config.setUriConfig(0);
        // Sends the SDK's own log output to Logcat at error level under this TAG.
        config.setLogger((message, throwable) -> {
            Log.e(TAG, message, throwable);
        });
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
    }

    /*
     * 设置自定义Header信息
     * @param header JSON字符串，每个键值对写入Header
     */
    public void setHeaderInfo(String header) {
        // Calls made before initialize return here without sending anything.
        if (!isAvailable)
            return;
        try {
            Map<String, Object> map = new HashMap<>();
            JSONObject json = new JSONObject(header);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value == null)
                    value = "";
                map.put(key, value);
            }
            // Values keep the types org.json gives them. For example, {"vip":true,"level":5} puts
            // a Boolean and an Integer into the header.
            AppLog.setHeaderInfo((HashMap) map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 设置用户唯一ID
     *
     */
    public void setUserUniqueID(String uid) {
        // No isAvailable guard, so the id is passed to AppLog even before initialize.
        AppLog.setUserUniqueID(uid);
    }

    /*
     * 游戏注册事件
     * @param accountType 注册的方式，游戏方自定义
     * @param status 用户注册是否成功，成功：true/失败false
     */
    public void onRegister(String accountType, boolean status) {
        if (!isAvailable)
            return;
        GameReportHelper.onEventRegister(accountType, status);
    }

    /*
     * 游戏支付数据上报
     *
     * @param contentType 商品类型
     * @param contentName 商品名称
     * @param contentId 商品Id
     * @param contentNumber 商品数量
     * @param paymentChannel 支付方式
     * @param currency 支付货币
     * @param isSuccess 是否支付成功
     * @param currencyAmount 支付金额
     */
    public void onPurchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        if (!isAvailable)
            return;
        // Logs every purchase field at error level before reporting, which makes payment reports
        // visible in Logcat.
        Log.e(TAG, "onPurchase:type:" + contentType + ",name" + contentName + ",id:" + contentId + ",number" + contentNumber + ",payment:" + paymentChannel + ",currency:" + currency + ",success:" + isSuccess + ",value" + currencyAmount);
        GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount);
    }

    /*
     * 游戏登录上报
     * @param loginType 登录的方式，游戏方自定义
     * @param status 用户登录是否成功，成功：true/失败false
     */
    public void onLogin(String loginType, boolean status) {
        if (!isAvailable)
            return;
        GameReportHelper.onEventLogin(loginType, status);
    }

    /*
     * 游戏自定义事件
     * @param eventName v3事件名
     * @param params 事件参数的JSON字符串，解析失败时上报空参数
     */
    public void customEvent(String eventName, String params) {
        if (!isAvailable)
            return;
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(eventName, json);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // There is no isAvailable check here. This callback only arrives after initialize has
        // registered the service.
        AppLog.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        AppLog.onResume(activity);
    }
}
