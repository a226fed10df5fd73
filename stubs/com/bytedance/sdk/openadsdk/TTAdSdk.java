// Stand-in for the CSJ ad SDK, which is not served by any reachable registry and whose ad server
// can't be had. It shows no real ads: init keeps the config, and the ad manager's TTAdNative
// hands over a rewarded video that plays itself through when shown (see TTAdManager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
