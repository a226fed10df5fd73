/*
 * Collects device identifiers for the app. onCreate stores the activity and its telephony manager
 * in static fields, then starts a thread that initialises the Mdid identifier SDK. That SDK's
 * callback fills the static OAID, VAID and AAID strings, which the getters return. getUDID falls
 * back from the telephony device ID, to the Wi-Fi MAC on old API levels, to an empty string.
 * Because the activity, telephony manager and identifiers are static, all instances share them,
 * and anything touching mActivity needs onCreate to have run first.
 */
package com.garvovex.oaid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.garvovex.common.ServiceAdapter;

@Route(path = "/oaid/oaidService")
public class OaidService extends ServiceAdapter {

    private static final String TAG = OaidService.class.getSimpleName();

    private static int errorCode;
    /**
     * Static, so all instances share it; until the identifier callback runs, each getter returns
     * its field's initial literal, e.g. getVAID gives "strVAID".
     */
    private static String strAAID = "strAAID";
    private static String strOAID = "strOAID";
    private static String strVAID = "strVAID";

    static TelephonyManager mTelephonyManager;

    /**
     * Set only by onCreate; getMacAddress and checkSelfPermission dereference it, so they must not
     * be called before an activity has been created.
     */
    static Activity mActivity;

    @Override
    public void initialize(String params) {
        super.initialize(params);
        Log.e(TAG, "111111111111111111");
    }

    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
        // Assigns the inherited context field, so the service holds the application context from
        // app start, before any activity exists.
        context = application;
        Log.e(TAG, "2222222222222222222222");

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        Log.e(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaa");
        mActivity = activity;
        mTelephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);

        // InitSdk runs on a separate thread so onCreate returns without waiting for it; the
        // listener writes the static identifier fields that the getters read.
        Thread thread = new Thread() {
            public void run() {
                errorCode = MdidSdkHelper.InitSdk(mActivity, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                        // A null supplier leaves all three identifiers at their previous values;
                        // isSupport is not checked, so a supplier is read whenever one is given.
                        if (_supplier == null) {
                            return;
                        }
                        strOAID = _supplier.getOAID();
                        strVAID = _supplier.getVAID();
                        strAAID = _supplier.getAAID();
                        Log.e(TAG, "OAID = " + strOAID);
                        Log.e(TAG, "VAID = " + strVAID);
                        Log.e(TAG, "AAID = " + strAAID);
                    }
                });
            }
        };
        thread.start();

        // Error codes returned by MdidSdkHelper.InitSdk
        Log.e(TAG, "errorCode=" + errorCode);
        // Each known code gets its own log message; any other value logs only the number printed
        // above.
        if (errorCode == 1008612) {
            Log.e(TAG, "不支持的设备");
        } else if (errorCode == 1008613) {
            Log.e(TAG, "加载配置文件出错");
        } else if (errorCode == 1008611) {
            Log.e(TAG, "不支持的设备厂商");
        } else if (errorCode == 1008614) {
            Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (errorCode == 1008615) {
            Log.e(TAG, "反射调用出错");
        }
    }

    public String getOAID() {
        return strOAID;
    }

    public static String getVAID() {
        return strVAID;
    }

    public static String getAAID() {
        return strAAID;
    }

    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo) {
            return null;
        }
        return wifiInfo.getMacAddress();
    }
    /**
     * Returns true only when READ_PHONE_STATE is already granted; otherwise it asks for it with
     * request code 1 and returns false, and since the user's answer arrives later through the
     * activity, a grant only helps later calls.
     */
    public static boolean checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
            return false;
        }

        return true;
    }

    /**
     * Never returns null. On API 23 and above it reads the telephony device ID, but only with
     * READ_PHONE_STATE granted and while the system hands it out (not to ordinary apps from API
     * 29). Below 23 it uses only the Wi-Fi MAC. Otherwise it returns "".
     */
    public String getUDID() {
        String deviceId = null;
        if (mTelephonyManager != null && Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission()) {
                try {
                    deviceId = mTelephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    // From API 29 the device ID is refused to apps without privileged phone state.
                }
            }
        }

        if (deviceId == null && Build.VERSION.SDK_INT < 23) {
            deviceId = getMacAddress();
        }

        if (deviceId == null) {
            deviceId = "";
        }

        return deviceId;
    }
}
