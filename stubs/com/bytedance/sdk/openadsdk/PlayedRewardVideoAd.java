// Stand-in for a loaded CSJ rewarded video (see TTAdSdk): showing it plays it through, ending
// with a verified reward of the slot's amount.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

class PlayedRewardVideoAd implements TTRewardVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    PlayedRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        listener.onAdShow();
        // All callbacks run before this returns, where a real ad's come as it plays.
        listener.onVideoComplete();
        listener.onRewardVerify(true, adSlot.rewardAmount, "reward");
        listener.onAdClose();
    }
}
