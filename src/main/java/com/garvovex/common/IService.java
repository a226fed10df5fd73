/*
 * Adds a config-string setup step and a context setter to the lifecycle callbacks.
 */
package com.garvovex.common;

import android.content.Context;

public interface IService extends ILifecycleObserver {
	void initialize(String msg);

	void setContext(Context context);
}
