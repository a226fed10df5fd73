/*
 * Checks that AppLogService passes each report to AppLog with the arguments it was given, read
 * back under the AppLog tag. It also checks that an instance that was never initialised sends
 * nothing.
 */
package com.garvovex.applog;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.Logs;
import com.garvovex.unitysdk.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLogServiceTest {
    private AppLogService appLog;

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        appLog = (AppLogService) ARouter.getInstance().build("/applog/applogService").navigation();
        // Setup logs AppLog init and onResume lines, as StartTest shows. Clearing the log here
        // keeps those out, so every expected list starts with the first report.
        ShadowLog.clear();
    }

    @Test
    public void reportsReachAppLogWithWhatTheyWereGiven() {
        appLog.setHeaderInfo("{\"level\":7}");
        appLog.setUserUniqueID("u42");
        appLog.onRegister("wechat", true);
        appLog.onLogin("guest", false);
        appLog.onPurchase("gem", "bag", "g1", 2, "alipay", "¥", true, 6);
        appLog.customEvent("level_up", "{\"to\":8}");
        // The header JSON {"level":7} arrives as the map text {level=7}. Event parameters instead
        // stay as their JSON text, and purchase arguments appear in call order.
        assertEquals(Arrays.asList("AppLog setHeaderInfo {level=7}", "AppLog setUserUniqueID u42",
                "AppLog register wechat true", "AppLog login guest false",
                "AppLog purchase gem bag g1 2 alipay ¥ true 6", "AppLog onEventV3 level_up {\"to\":8}"),
                Logs.of("AppLog"));
    }

    @Test
    public void eventParamsThatAreNotJsonSendAnEmptyObject() {
        // "level 8" isn't JSON. The event is still sent, with {} as its parameters, rather than
        // being dropped.
        appLog.customEvent("level_up", "level 8");
        assertEquals(Collections.singletonList("AppLog onEventV3 level_up {}"), Logs.of("AppLog"));
    }

    @Test
    public void reportsBeforeInitializeDoNothing() {
        // Created with new rather than through ARouter, so initialize never ran. Every report is
        // then expected to log nothing.
        AppLogService uninitialised = new AppLogService();
        uninitialised.setHeaderInfo("{\"level\":7}");
        uninitialised.onRegister("wechat", true);
        uninitialised.onLogin("guest", true);
        uninitialised.onPurchase("gem", "bag", "g1", 2, "alipay", "¥", true, 6);
        uninitialised.customEvent("level_up", "{}");
        assertEquals(Collections.emptyList(), Logs.of("AppLog"));
    }
}
