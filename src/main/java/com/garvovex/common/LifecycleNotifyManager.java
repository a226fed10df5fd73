/*
 * Process-wide hub that fans lifecycle callbacks out to plugins. Services join through
 * addObserver, which ServiceAdapter.initialize calls, and leave only through removeObserver.
 * BaseActivity calls the matching on* method here for each of its own callbacks. Each method
 * forwards its arguments unchanged to every observer in registration order.
 */
package com.garvovex.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.LinkedHashSet;

public class LifecycleNotifyManager {
	/**
	 * Created lazily on the first getInstance call; after that it is shared by all activities.
	 */
	private static LifecycleNotifyManager mInstance;
	/**
	 * Keeps insertion order for dispatch and holds each observer once. A service that registers
	 * twice still gets one call per event.
	 */
	private LinkedHashSet<ILifecycleObserver> observers;

	private LifecycleNotifyManager() {
		observers = new LinkedHashSet<>();
	}

	public static LifecycleNotifyManager getInstance() {
		if (mInstance == null)
			mInstance = new LifecycleNotifyManager();

		return mInstance;
	}

	public void addObserver(ILifecycleObserver service) {
		if (!observers.contains(service)) {
			observers.add(service);
		}
	}

	public void removeObserver(ILifecycleObserver service) {
		if (observers.contains(service))
			observers.remove(service);
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// The set's iterator is fail-fast, so an observer must not add or remove observers inside
		// a callback, or ConcurrentModificationException is thrown. An exception from one observer
		// also skips the ones after it.
		for (ILifecycleObserver service : observers) {
			service.onCreate(activity, savedInstanceState);
		}
	}

	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
		for (ILifecycleObserver service : observers) {
			service.onRestoreInstanceState(activity, savedInstanceState);
		}
	}

	public void onStart(Activity activity) {
		for (ILifecycleObserver service : observers) {
			service.onStart(activity);
		}
	}

	public void onRestart(Activity activity) {
		for (ILifecycleObserver service : observers) {
			service.onRestart(activity);
		}
	}

	public void onSaveInstanceState(Activity activity, Bundle outState) {
		for (ILifecycleObserver service : observers) {
			service.onSaveInstanceState(activity, outState);
		}
	}

	public void onPause(Activity activity) {
		for (ILifecycleObserver service : observers) {
			service.onPause(activity);
		}
	}

	public void onResume(Activity activity) {
		for (ILifecycleObserver service : observers) {
			service.onResume(activity);
		}
	}

	public void onStop(Activity activity) {
		for (ILifecycleObserver service : observers) {
			service.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		// Observers stay registered after onDestroy and go on receiving callbacks from the next
		// activity.
		for (ILifecycleObserver service : observers) {
			service.onDestroy(activity);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (ILifecycleObserver service : observers) {
			service.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		for (ILifecycleObserver service : observers) {
			service.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
	}

	public void onNewIntent(Activity activity, Intent intent) {
		for (ILifecycleObserver service : observers) {
			service.onNewIntent(activity, intent);
		}
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		for (ILifecycleObserver service : observers) {
			service.onConfigurationChanged(activity, newConfig);
		}
	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		for (ILifecycleObserver service : observers) {
			service.onWindowFocusChanged(activity, hasFocus);
		}
	}
}
