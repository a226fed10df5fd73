package com.garvovex.unitysdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.alipay.AlipayService;
import com.garvovex.applog.AppLogService;
import com.garvovex.oaid.OaidService;
import com.garvovex.wechat.WechatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, with Robolectric as the device and this class as the game: Robolectric boots
 * WanyuApplication from the manifest, this opens MainActivity as Unity's player does, makes a few
 * of the calls that Unity's scripts make and prints what they return and what comes back to
 * Unity. Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        // setup() runs create, start and resume, so the services see a live activity before any
        // call below.
        Robolectric.buildActivity(MainActivity.class).setup();
        ARouter router = ARouter.getInstance();

        WechatService wechat = (WechatService) router.build("/wechat/wechatService").navigation();
        System.out.println("WeChat installed: " + wechat.getIsWeChatInstall());

        AppLogService appLog = (AppLogService) router.build("/applog/applogService").navigation();
        appLog.onLogin("guest", true);

        AlipayService alipay = (AlipayService) router.build("/alipay/alipayService").navigation();
        alipay.AliPay("app_id=2021000000000000&biz_content={\"total_amount\":\"6.00\"}&method=alipay.trade.app.pay");

        // The first call only loads the rewarded video and sends nothing to Unity; the second
        // shows it and sends one close callback.
        Csj.showRewardedVideo("");
        Csj.showRewardedVideo("");

        // The pay answer is posted from Alipay's worker thread; wait for it on the main looper.
        for (int i = 0; i < 300 && ShadowLog.getLogsForTag("UnityPlayer").size() < 2; i++) {
            // Gives up after 300 rounds of 100 ms, about 30 seconds. Two UnityPlayer lines are
            // awaited: the rewarded close and the pay answer.
            Thread.sleep(100);
            // Messages posted to the main looper run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        OaidService oaid = (OaidService) router.build("/oaid/oaidService").navigation();
        System.out.println("OAID: " + oaid.getOAID());
        // Only what reached Unity and what the report SDK was given is printed.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            if (log.tag.equals("UnityPlayer") || log.tag.equals("AppLog")) {
                System.out.println(log.tag + ": " + log.msg);
            }
        }
    }
}
