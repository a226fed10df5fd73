// Stand-in for the CSJ ad SDK's ad manager (see TTAdSdk). A load answers onError when the SDK was
// not initialised with an app id or the slot has no code id; else it hands over an ad at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return (adSlot, listener) -> {
            if (TTAdSdk.config == null || TextUtils.isEmpty(TTAdSdk.config.appId)) {
                listener.onError(-1, "ad sdk not initialised with an app id");
            } else if (TextUtils.isEmpty(adSlot.codeId)) {
                listener.onError(-2, "ad slot has no code id");
            } else {
                // The ad arrives before the load returns, where a real load waits on the network.
                listener.onRewardVideoAdLoad(new PlayedRewardVideoAd(adSlot));
                listener.onRewardVideoCached();
            }
        };
    }
}
