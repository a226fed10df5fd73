/*
 * Callback contract for plugins: one application-level hook plus a method for each Activity
 * lifecycle event, each taking the activity that raised it. BaseActivity triggers these calls
 * through LifecycleNotifyManager. Extending ARouter's IProvider lets implementations marked with
 * @Route be looked up as providers.
 */
package com.garvovex.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILifecycleObserver extends IProvider {
	/**
	 * The only hook without an activity; it receives the Application instead.
	 */
	void applicationOnCreate(Application context);

	void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onSaveInstanceState(Activity activity, Bundle outState);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void onNewIntent(Activity activity, Intent intent);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
