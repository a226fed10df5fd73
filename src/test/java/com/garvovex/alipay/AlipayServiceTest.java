/*
 * Drives AlipayService the way Unity would and checks two things: the UnityPlayer log line sent
 * back to Unity and the latest toast. One case goes through the real SDK. The other puts a
 * status-9000 result straight onto the service's handler.
 */
package com.garvovex.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.Logs;
import com.garvovex.unitysdk.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayServiceTest {
    private AlipayService alipay;

    @Before
    public void start() {
        // Each test starts MainActivity before it looks up the service through ARouter, as the
        // other service tests do.
        Robolectric.buildActivity(MainActivity.class).setup();
        alipay = (AlipayService) ARouter.getInstance().build("/alipay/alipayService").navigation();
    }

    @Test
    public void unpaidAnswerOfTheSdkReachesUnityAsFailure() throws Exception {
        alipay.AliPay("app_id=2021000000000000&method=alipay.trade.app.pay&biz_content={\"total_amount\":\"6.00\"}");
        // The SDK answers on its worker thread; the answer is handled on the main looper.
        for (int i = 0; i < 600 && Logs.of("UnityPlayer").isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The order is unsigned, so it is never paid. Exactly one line is expected, with -1 as the
        // status, together with the failure toast.
        assertEquals(Collections.singletonList("UnityPlayer AlipayPlugin.onPayResult(-1)"), Logs.of("UnityPlayer"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void status9000IsReportedAsPaid() throws Exception {
        // The private mHandler is reached by reflection so that a result can be handed to it
        // without the SDK.
        Field field = AlipayService.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(alipay);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "{}");
        // The map carries the two keys PayResult reads. The message is only queued, so the idle on
        // the next line is needed before anything is logged; status 9000 is expected to arrive as
        // 0.
        handler.obtainMessage(1, result).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("UnityPlayer AlipayPlugin.onPayResult(0)"), Logs.of("UnityPlayer"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
