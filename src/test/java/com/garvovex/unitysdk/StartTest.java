/*
 * Checks start-up in three ways. Booting from the manifest initialises the config services in
 * order, and so does calling MyApplication.onApplicationCreate again. MainActivity's lifecycle
 * also reaches AppLog and OaidService.
 */
package com.garvovex.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.Logs;
import com.garvovex.alipay.AlipayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    // What each service's initialize logs from its own CHANNEL_CONFIG entry, in config order.
    private static final List<String> INITIALISED = Arrays.asList(
            "WechatService 初始化成功:YOUR_WX_APPID",
            "AppLogService 初始化成功:YOUR_APPLOG_APPID",
            "OaidService 111111111111111111",
            "CsjService 初始化成功:YOUR_CSJ_APPID");

    /**
     * Only lines with the "初始化" marker or "111" are kept, so any other lines logged under these
     * tags don't affect the comparison.
     */
    private static List<String> initialised() {
        return Logs.of("WechatService", "AppLogService", "OaidService", "CsjService").stream()
                .filter(log -> log.contains("初始化") || log.contains("111")).collect(Collectors.toList());
    }

    @Test
    public void bootFromManifestInitialisesConfigServicesInOrder() {
        // Robolectric builds the application class named in the manifest, and the boot itself has
        // already logged the initialisation lines.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WanyuApplication);
        assertEquals(INITIALISED, initialised());
        assertTrue(ARouter.getInstance().build("/alipay/alipayService").navigation() instanceof AlipayService);
    }

    @Test
    public void myApplicationStartInitialisesTheSameServices() {
        // The boot's lines are cleared, so equality here shows the second start logs the same four
        // lines, once each.
        ShadowLog.clear();
        MyApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        assertEquals(INITIALISED, initialised());
    }

    @Test
    public void mainActivityLifecycleReachesServices() {
        // Setup runs through resume, then pause and resume follow. This gives onResume, onPause,
        // onResume after AppLog's init, which names WanyuApplication as its context.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        String activity = MainActivity.class.getName();
        assertEquals(Arrays.asList("AppLog init YOUR_APPLOG_APPID Toutiao1 " + WanyuApplication.class.getName(),
                "AppLog onResume " + activity, "AppLog onPause " + activity, "AppLog onResume " + activity),
                Logs.of("AppLog"));
        // contains is used because OaidService logs other lines too, such as the ids.
        assertTrue(Logs.of("OaidService").contains("OaidService aaaaaaaaaaaaaaaaaaaaaaaaaaa"));
    }
}
