package com.garvovex.unitysdk;

import com.garvovex.common.BaseActivity;

/**
 * The launcher activity: forwards its lifecycle to the registered services and hands itself to
 * Csj for the rewarded video.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onSetupPlugins() {
        Csj.init(this);
    }
}
