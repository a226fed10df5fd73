/*
 * Application subclass of the WyApplication base that, after the base onCreate, initialises
 * ARouter and starts the services listed in the CHANNEL_CONFIG JSON, the same way MyApplication
 * does but passing itself as the Application.
 */
package com.garvovex.unitysdk;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.common.BuildConfigReader;
import com.garvovex.common.IService;
import com.wanyugame.wygamesdk.app.WyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class WanyuApplication extends WyApplication {

    private final static String TAG = WanyuApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);

        BuildConfigReader buildConfigReader = new BuildConfigReader("com.garvovex.land.BuildConfig");
        initServices(buildConfigReader.getString("CHANNEL_CONFIG"));
    }

    private void initServices(String config) {
        try {
            JSONObject jsonConfig = new JSONObject(config);
            JSONArray services = jsonConfig.getJSONArray("services");
            for (int i = 0; i < services.length(); ++i) {
                JSONObject service = services.getJSONObject(i);

                String name = service.getString("name");
                IService iService = (IService) ARouter.getInstance().build(name).navigation();
                iService.initialize(service.toString());
                // Each service receives initialize with its own entry's JSON text before
                // applicationOnCreate, so its settings are in place when the app-start hook runs;
                // an exception ends the loop for the remaining entries.
                iService.applicationOnCreate(WanyuApplication.this);
            }
        } catch (Exception e) {
            Log.e(TAG, "initService err:" + e.toString());
        }
    }

}
