/*
 * Checks Csj's rewarded-video cycle through the CsjPlugin.OnRewardedVideoClose lines it sends to
 * Unity. A call with no ad loaded loads one and sends nothing; the next call shows that ad and
 * reports whether a reward was verified.
 */
package com.garvovex.unitysdk;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garvovex.Logs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CsjTest {
    private static final String REWARDED = "UnityPlayer CsjPlugin.OnRewardedVideoClose(true)";
    private static final String NOT_REWARDED = "UnityPlayer CsjPlugin.OnRewardedVideoClose(false)";

    @Before
    public void openMainActivityWithNoAdLoaded() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The field is static, so it is read with a null receiver and set to null here. That way
        // each test starts with no ad loaded, whatever an earlier one left.
        field(Csj.class, "mttRewardVideoAd").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void firstCallLoadsSecondShowsAndRewards() {
        // The first call only loads, so nothing has reached Unity yet. The second call shows the
        // ad and reports true.
        Csj.showRewardedVideo("");
        assertEquals(Collections.emptyList(), Logs.of("UnityPlayer"));
        Csj.showRewardedVideo("");
        assertEquals(Collections.singletonList(REWARDED), Logs.of("UnityPlayer"));
    }

    @Test
    public void loadedAdIsShownOnlyOnce() {
        // Call 1 loads and call 2 shows, giving one true. Call 3 loads again instead of reshowing,
        // adding nothing. Call 4 shows the new ad, giving a second true.
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");
        assertEquals(Collections.singletonList(REWARDED), Logs.of("UnityPlayer"));
        Csj.showRewardedVideo("");
        assertEquals(Arrays.asList(REWARDED, REWARDED), Logs.of("UnityPlayer"));
    }

    @Test
    public void failedLoadSendsFalse() {
        // With these arguments the load fails, and the failure alone is reported as false.
        Csj.loadRewardedVideo("", "0");
        assertEquals(Collections.singletonList(NOT_REWARDED), Logs.of("UnityPlayer"));
    }

    @Test
    public void rewardOfOneAdDoesNotCarryOverToTheNext() throws Exception {
        // After three calls a second ad is loaded but not shown. Its listener is taken by
        // reflection and closed without a reward check, so the true from the first ad must not be
        // kept.
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");
        // The next ad is closed before any reward is verified, as when the player leaves early.
        Object ad = field(Csj.class, "mttRewardVideoAd").get(null);
        ((TTRewardVideoAd.RewardAdInteractionListener) field(ad.getClass(), "listener").get(ad)).onAdClose();
        assertEquals(Arrays.asList(REWARDED, NOT_REWARDED), Logs.of("UnityPlayer"));
    }
}
