// Stand-in for the Wanyu game SDK's application class, which the plugin's application extends.
// It is a plain Application.
package com.wanyugame.wygamesdk.app;

import android.app.Application;

public class WyApplication extends Application {
}
