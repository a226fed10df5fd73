/*
 * Base activity that relays each Android lifecycle callback to the LifecycleNotifyManager
 * singleton, which passes it on to every registered service. A subclass supplies onSetupPlugins,
 * which runs inside onCreate before the onCreate broadcast. Services set up there therefore
 * receive this activity's onCreate. Most callbacks call super first and notify afterwards;
 * onDestroy reverses that order.
 */
package com.garvovex.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the broadcast below. Services registered later miss this activity's
		// onCreate.
		onSetupPlugins();

		LifecycleNotifyManager.getInstance().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LifecycleNotifyManager.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LifecycleNotifyManager.getInstance().onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LifecycleNotifyManager.getInstance().onStop(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes only to the observers; super is not called here.
		LifecycleNotifyManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The permission result is passed only to the observers, with arrays unchanged.
		LifecycleNotifyManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LifecycleNotifyManager.getInstance().onSaveInstanceState(this, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleNotifyManager.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LifecycleNotifyManager.getInstance().onRestart(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LifecycleNotifyManager.getInstance().onRestoreInstanceState(this, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Observers run before super.onDestroy, while the activity has not yet been torn down by
		// the framework.
		LifecycleNotifyManager.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LifecycleNotifyManager.getInstance().onNewIntent(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LifecycleNotifyManager.getInstance().onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LifecycleNotifyManager.getInstance().onWindowFocusChanged(this, hasFocus);
	}

	/**
	 * Runs once per onCreate. Services that call initialize here start getting this activity's
	 * callbacks.
	 */
	protected abstract void onSetupPlugins();
}
