/*
 * Starts the configured plugin services at app start. ARouter is initialised first, because each
 * service is then looked up by its route name from the services array of the CHANNEL_CONFIG JSON.
 * Each service is given that entry's JSON text through initialize and is then told of application
 * creation.
 */
package com.garvovex.unitysdk;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.common.BuildConfigReader;
import com.garvovex.common.IService;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication {

    private final static String TAG = MyApplication.class.getName();

    public static void onApplicationCreate(Application application) {
        ARouter.init(application);

        BuildConfigReader buildConfigReader = new BuildConfigReader("com.garvovex.land.BuildConfig");
        initServices(application, buildConfigReader.getString("CHANNEL_CONFIG"));
    }

    private static void initServices(Application application, String config) {
        try {
            JSONObject jsonConfig = new JSONObject(config);
            JSONArray services = jsonConfig.getJSONArray("services");
            for (int i = 0; i < services.length(); ++i) {
                JSONObject service = services.getJSONObject(i);

                String name = service.getString("name");
                IService iService = (IService) ARouter.getInstance().build(name).navigation();
                iService.initialize(service.toString());
                iService.applicationOnCreate(application);
            }
        } catch (Exception e) {
            // Any exception, from parsing, a missing name or a failed cast, stops the loop, so
            // services listed after the failing entry are never started.
            Log.e(TAG, "initService err:" + e.toString());
        }
    }

}
