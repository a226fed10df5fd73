/*
 * Base class for plugin services. Every lifecycle callback is empty, so a subclass overrides only
 * the ones it needs. initialize joins the LifecycleNotifyManager broadcast and sets isAvailable.
 * Until then, the instance receives no activity callbacks. sendMessageToUnity is the shared way to
 * send results back to the Unity side.
 */
package com.garvovex.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ServiceAdapter implements IService, ILifecycleObserver {
    private static final String TAG = ServiceAdapter.class.getCanonicalName();
    /**
     * False until initialize runs; subclasses check it to drop calls made too early.
     */
    protected boolean isAvailable = false;
    /**
     * Set by setContext, or by subclasses in applicationOnCreate.
     */
    protected Context context;

    public ServiceAdapter() {
    }

    /**
     * ARouter calls this when it creates the provider. It is left empty, so creating the instance
     * does not register it; registration waits for initialize.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void initialize(String config) {
        // The config string is not read here; subclasses call super and then parse it themselves.
        LifecycleNotifyManager.getInstance().addObserver(this);

        isAvailable = true;
    }

    public void setContext(Context _context) {
        context = _context;
    }

    @Override
    public void applicationOnCreate(Application context) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    protected void sendMessageToUnity(String objName, String msg, String param) {
        Log.i(TAG, "=================> 回传Unity: " + objName + "." + msg + "(\"" + param + "\"" + ")");
        // Calls method msg on the Unity GameObject named objName with a single string. For
        // example, ("AlipayPlugin", "onPayResult", "0") calls onPayResult("0").
        UnityPlayer.UnitySendMessage(objName, msg, param);
    }
}
