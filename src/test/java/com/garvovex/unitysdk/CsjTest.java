package com.garvovex.unitysdk;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CsjTest {
    private static final String REWARDED = "CsjPlugin.OnRewardedVideoClose(true)";
    private static final String NOT_REWARDED = "CsjPlugin.OnRewardedVideoClose(false)";

    @Before
    public void openMainActivityWithNoAdLoaded() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Field loaded = Csj.class.getDeclaredField("mttRewardVideoAd");
        loaded.setAccessible(true);
        loaded.set(null, null);
    }

    private static List<String> toUnity() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void firstCallLoadsSecondShowsAndRewards() {
        Csj.showRewardedVideo("");
        assertEquals(Collections.emptyList(), toUnity());
        Csj.showRewardedVideo("");
        assertEquals(Collections.singletonList(REWARDED), toUnity());
    }

    @Test
    public void loadedAdIsShownOnlyOnce() {
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");
        assertEquals(Collections.singletonList(REWARDED), toUnity());
        Csj.showRewardedVideo("");
        assertEquals(Arrays.asList(REWARDED, REWARDED), toUnity());
    }

    @Test
    public void failedLoadSendsFalse() {
        Csj.loadRewardedVideo("", "0");
        assertEquals(Collections.singletonList(NOT_REWARDED), toUnity());
    }

    @Test
    public void rewardOfOneAdDoesNotCarryOverToTheNext() throws Exception {
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");
        // The next ad is closed before any reward is verified, as when the player leaves early.
        Object ad = field(Csj.class, null, "mttRewardVideoAd");
        ((TTRewardVideoAd.RewardAdInteractionListener) field(ad.getClass(), ad, "listener")).onAdClose();
        assertEquals(Arrays.asList(REWARDED, NOT_REWARDED), toUnity());
    }
}
