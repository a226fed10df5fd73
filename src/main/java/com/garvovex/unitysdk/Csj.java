/*
 * Loads and shows TTAdSdk rewarded video ads on behalf of Unity and reports each outcome back
 * through UnitySendMessage. init reads the channel JSON config to find the ad unit.
 * loadRewardedVideo requests an ad and, once it loads, keeps it in mttRewardVideoAd with listeners
 * attached. showRewardedVideo plays that stored ad on the UI thread and clears it, or starts a new
 * load if none is ready. All state is static and shared between the loader callbacks and the show
 * call.
 */
package com.garvovex.unitysdk;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garvovex.common.BuildConfigReader;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static wrapper holding one rewarded video ad at a time. init must run before showRewardedVideo
 * so that the activity, ad loader and ad unit are set.
 */
public class Csj {

    private static String TAG = Csj.class.getSimpleName();

    /**
     * Filled by init from the csj_appid of the /csj/csjService config entry and used by
     * showRewardedVideo when it must reload; stays null if no entry matches or the config fails to
     * parse.
     */
    private static String CSJ_REWARDED_VIDEO_AD_UNIT;

    /**
     * Goes true on the first download progress event and back to false when the download goes
     * idle.
     */
    private static boolean mHasShowDownloadActive;
    /**
     * The loaded ad waiting to be shown; set by onRewardVideoAdLoad and cleared right after
     * showRewardVideoAd, so null here means a new load is needed and no ad plays twice.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    private static TTAdNative mTTAdNative;
    private static Activity context;

    public static void init(Activity activity) {
        context = activity;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        BuildConfigReader buildConfigReader = new BuildConfigReader("com.garvovex.land.BuildConfig");
        String config = buildConfigReader.getString("CHANNEL_CONFIG");
        try {
            JSONObject jsonConfig = new JSONObject(config);
            JSONArray services = jsonConfig.getJSONArray("services");

            // Every entry is scanned, so if several carry the /csj/csjService name, the last one's
            // csj_appid wins.
            for (int i = 0; i < services.length(); ++i) {
                JSONObject service = services.getJSONObject(i);

                String name = service.getString("name");
                if ("/csj/csjService".equals(name)) {
                    CSJ_REWARDED_VIDEO_AD_UNIT = service.getString("csj_appid");
                }
            }
        } catch (Exception e) {
            // A JSON error, such as a missing services or csj_appid key, is only logged; the
            // activity and ad loader set above stay usable, but the ad unit keeps its previous
            // value.
            Log.e(TAG, "initService err:" + e.toString());
        }
    }

    public static void showRewardedVideo(String adUnitId) {

        // When no ad is ready, this call only starts a load with user ID "0"; the caller must call
        // again after the ad has loaded to actually show it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mttRewardVideoAd != null) {
                    mttRewardVideoAd.showRewardVideoAd(context);
                    mttRewardVideoAd = null;
                } else {
                    Log.e(TAG, "showRewardedVideo: 请先加载广告");
                    loadRewardedVideo(CSJ_REWARDED_VIDEO_AD_UNIT, "0");
                }
            }
        });
    }


    /**
     * Whether the current ad granted its reward: reset to false at the start of each load, set by
     * onRewardVerify and read in onAdClose, so closing before verification reports false.
     */
    private static boolean mRewardVerify = false;

    public static void loadRewardedVideo(String adUnitId, String game) {
        mRewardVerify = false;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardAmount(1)   //奖励数量
                .setUserID(game)   //用户id 0 或者其他值 区别游戏
                .setOrientation(1)   //设置期望视频播放的方向
                .build();

        // Results arrive asynchronously; a load error is reported to Unity as a close with false,
        // so the game gets an answer even though no ad was shown.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> " + "onError: " + code + ", " + message);
                onRewardedVideoClose(false);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "Callback --> " + "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> " + "onRewardVideoAdLoad");
                // Storing the ad makes it available to the next showRewardedVideo call; nothing is
                // shown from here.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> " + "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> " + "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> " + "rewardVideoAd close");
                        // Sends whatever onRewardVerify last set for this load, e.g. true after a
                        // verified reward, false if the user closed before it.
                        onRewardedVideoClose(mRewardVerify);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> " + "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "Callback --> " + "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String s = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName;
                        Log.e(TAG, "Callback --> " + s);
                        mRewardVerify = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> " + "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }

    /**
     * Calls OnRewardedVideoClose on the Unity game object CsjPlugin with the text "true" or
     * "false" from String.valueOf; every result this class reports to Unity goes through here.
     */
    public static void onRewardedVideoClose(boolean value) {
        Log.i(TAG, "=================> 回传Unity: CsjPlugin.OnRewardedVideoClose(\"" + value + "\")");
        UnityPlayer.UnitySendMessage("CsjPlugin", "OnRewardedVideoClose", String.valueOf(value));
    }
}
