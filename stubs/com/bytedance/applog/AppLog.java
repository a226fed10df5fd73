// Stand-in for ByteDance's AppLog analytics SDK, which is not served by any reachable registry.
// Each call writes what it was given to the log under the tag "AppLog"; nothing is sent anywhere.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

public class AppLog {
    static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.channel + " " + context.getClass().getName());
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        Log.i(TAG, "setHeaderInfo " + header);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }
}
