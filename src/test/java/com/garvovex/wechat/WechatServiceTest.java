/*
 * Drives WechatService against the WeChat helper, which installs a WeChat package, captures each
 * request that opens it and answers through the SDK's own channel. Requests are checked by
 * rebuilding SDK objects from the captured extras. Answers are checked as WechatPlugin lines under
 * the UnityPlayer tag and, for pay, as toasts. Tests that feed onResp directly don't install
 * WeChat, since they expect no request to go out.
 */
package com.garvovex.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.Logs;
import com.garvovex.common.LifecycleNotifyManager;
import com.garvovex.land.wxapi.WXEntryActivity;
import com.garvovex.land.wxapi.WXPayEntryActivity;
import com.garvovex.unitysdk.MainActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WechatServiceTest {
    /**
     * A complete order whose seven keys sendPayReq reads. assertOrderSent expects each value in
     * the matching PayReq field.
     */
    private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"5K8264ILTKCH\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2\"}";
    private WechatService wechat;

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        wechat = (WechatService) ARouter.getInstance().build("/wechat/wechatService").navigation();
    }

    /**
     * Rebuilds the last share request from the started activity's extras. Robolectric's
     * getNextStartedActivity removes what it returns, so each call takes the next request.
     */
    private static SendMessageToWX.Req shared() {
        return new SendMessageToWX.Req(WeChat.request());
    }

    /**
     * Builds the expected relay line. For example, (1, 7, "#分享成功") gives UnityPlayer
     * WechatPlugin.OnShareResult({"code":1,"reqTransaction":7,"msg":"#分享成功"}).
     */
    private static String shareResult(int code, int reqTransaction, String msg) {
        return "UnityPlayer WechatPlugin.OnShareResult({\"code\":" + code + ",\"reqTransaction\":" + reqTransaction
                + ",\"msg\":\"" + msg + "\"})";
    }

    private static void assertOrderSent() {
        PayReq req = new PayReq();
        req.fromBundle(WeChat.request());
        // The values are listed in the same order as the keys in ORDER, so a field that is swapped
        // or lost breaks the comparison.
        assertEquals(Arrays.asList("wx1", "1900000109", "wx201410272009", "Sign=WXPay", "5K8264ILTKCH", "1412000000", "C380BEC2"),
                Arrays.asList(req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
    }

    @Test
    public void installCheckSaysTrueOnlyWithWeChat() {
        // The answer is the string "false" or "true", not a boolean. Installing at the current SDK
        // level makes it "true".
        assertEquals("false", wechat.getIsWeChatInstall());
        WeChat.install(Build.SDK_INT);
        assertEquals("true", wechat.getIsWeChatInstall());
    }

    @Test
    public void loginSendsAuthRequestAndRelaysTheCode() {
        WeChat.install(Build.SDK_INT);
        // Login sends an auth request with the snsapi_userinfo scope. WeChat's answer opens
        // WXEntryActivity, which finishes and passes the code on unchanged.
        wechat.login();
        assertEquals("snsapi_userinfo", new SendAuth.Req(WeChat.request()).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "0a1b2c";
        assertTrue(WeChat.answer(resp, WXEntryActivity.class).isFinishing());
        assertEquals(Collections.singletonList("UnityPlayer WechatPlugin.OnLoginResult(0a1b2c)"), Logs.of("UnityPlayer"));
    }

    @Test
    public void loginFailsOnAnErrorCodeAndBeforeThereIsAnApi() {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied auth answer is reported as failed.
        wechat.onResp(denied);
        // This instance is initialised but removed from lifecycle notifications, so it never gets
        // an activity. Its login must also report failed, which gives two identical lines.
        WechatService noActivityYet = new WechatService();
        noActivityYet.initialize("{\"wx_appid\":\"wx1\",\"wx_secret\":\"secret\"}");
        LifecycleNotifyManager.getInstance().removeObserver(noActivityYet);
        noActivityYet.login();
        assertEquals(Collections.nCopies(2, "UnityPlayer WechatPlugin.OnLoginResult(failed)"), Logs.of("UnityPlayer"));
    }

    @Test
    public void shareTextSendsItAndRelaysTheResult() {
        WeChat.install(Build.SDK_INT);
        // Type 1 sends the title as text, and scene 0 becomes WXSceneSession.
        wechat.share("{\"reqTransaction\":7,\"type\":1,\"scene\":0,\"title\":\"hello\"}");
        SendMessageToWX.Req req = shared();
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // A fresh Resp has errCode 0, which is relayed as code 1 with the success message and the
        // request's reqTransaction 7.
        assertTrue(WeChat.answer(new SendMessageToWX.Resp(), WXEntryActivity.class).isFinishing());
        assertEquals(Collections.singletonList(shareResult(1, 7, "#分享成功")), Logs.of("UnityPlayer"));
    }

    @Test
    public void shareResultTellsCancelDenialAndOtherErrorsApart() {
        // This share records reqTransaction 3, and every result after it carries that number.
        // Cancel maps to code 3, denial to 2, and a failed send to 4.
        wechat.share("{\"reqTransaction\":3,\"type\":3,\"scene\":0}");
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = errCode;
            wechat.onResp(resp);
        }
        assertEquals(Arrays.asList(shareResult(3, 3, "#分享取消"), shareResult(2, 3, "#分享被拒绝"), shareResult(4, 3, "#分享返回")),
                Logs.of("UnityPlayer"));
    }

    @Test
    public void shareImageSendsTheScreenshotWithAThumbnail() throws Exception {
        WeChat.install(Build.SDK_INT);
        File screenshot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.png");
        // A 1600×900 PNG is written to the cache dir. Its path is passed as imagePath, and both
        // the image bytes and a thumbnail must be non-empty.
        Bitmap bitmap = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wechat.share("{\"reqTransaction\":8,\"type\":2,\"scene\":0,\"imagePath\":\"" + screenshot + "\"}");
        SendMessageToWX.Req req = shared();
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareWebpageSendsTheLinkWithTheAppIconAsThumbnail() {
        WeChat.install(Build.SDK_INT);
        // Type 5 sends the url as a webpage, with the title and desc in the message and the app
        // icon as the thumbnail.
        wechat.share("{\"reqTransaction\":9,\"type\":5,\"scene\":0,\"title\":\"Play\",\"desc\":\"Join\",\"url\":\"https://example.com/a\"}");
        SendMessageToWX.Req req = shared();
        assertEquals("https://example.com/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Play", req.message.title);
        assertEquals("Join", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void shareWebpageTakesAnAdaptiveIcon() {
        WeChat.install(Build.SDK_INT);
        Application app = RuntimeEnvironment.getApplication();
        // The installed package's plain icon id is set to 0, yet a thumbnail is still expected.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.icon = 0;
        wechat.share("{\"reqTransaction\":9,\"type\":5,\"scene\":0,\"url\":\"https://example.com/a\"}");
        assertTrue(shared().message.thumbData.length > 0);
    }

    @Test
    public void unknownTypeSharesAWebpageWhileMusicAndVideoSendNothing() {
        WeChat.install(Build.SDK_INT);
        // Types 3 and 4 start nothing, so request() returns null. Type 9 is not a known type and
        // is sent as a webpage with its url.
        wechat.share("{\"reqTransaction\":11,\"type\":3,\"scene\":0}");
        wechat.share("{\"reqTransaction\":12,\"type\":4,\"scene\":0}");
        assertNull(WeChat.request());
        wechat.share("{\"reqTransaction\":13,\"type\":9,\"scene\":0,\"url\":\"https://example.com/b\"}");
        assertEquals("https://example.com/b", ((WXWebpageObject) shared().message.mediaObject).webpageUrl);
    }

    @Test
    public void timelineOnTooOldWeChatAnswersCode4WithoutARequest() {
        // The installed level is one below the timeline minimum. Sharing to scene 1 then answers
        // code 4 at once and starts no request.
        WeChat.install(Build.TIMELINE_SUPPORTED_SDK_INT - 1);
        wechat.share("{\"reqTransaction\":10,\"type\":1,\"scene\":1,\"title\":\"hello\"}");
        assertNull(WeChat.request());
        assertEquals(Collections.singletonList(shareResult(4, 10, "#分享失败#微信版本过低")), Logs.of("UnityPlayer"));
    }

    @Test
    public void payRequestCarriesTheOrderAndItsAnswerReachesUnity() {
        WeChat.install(Build.SDK_INT);
        // The order goes out whole. The default PayResp, with errCode 0, opens WXPayEntryActivity,
        // which finishes, shows the success toast and relays 0.
        wechat.sendPayReq(ORDER);
        assertOrderSent();
        assertTrue(WeChat.answer(new PayResp(), WXPayEntryActivity.class).isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("UnityPlayer WechatPlugin.OnPayResult(0)"), Logs.of("UnityPlayer"));
    }

    @Test
    public void payReqExSendsTheFieldsGiven() {
        WeChat.install(Build.SDK_INT);
        // The seven separate arguments must produce the same PayReq as ORDER does.
        wechat.sendPayReqEx("wx1", "1900000109", "wx201410272009", "Sign=WXPay", "5K8264ILTKCH", "1412000000", "C380BEC2");
        assertOrderSent();
    }

    @Test
    public void incompletePayJsonSendsNothingAndAFailedPayToastsItsCode() {
        WeChat.install(Build.SDK_INT);
        // This order lacks partnerid and other keys, so nothing is sent. A cancelled pay still
        // toasts failure and relays its errCode, -2 for ERR_USER_CANCEL.
        wechat.sendPayReq("{\"appid\":\"wx1\",\"prepayid\":\"wx201410272009\"}");
        assertNull(WeChat.request());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechat.onResp(cancelled);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("UnityPlayer WechatPlugin.OnPayResult(-2)"), Logs.of("UnityPlayer"));
    }

    @Test
    public void entryActivitiesOfEveryFlavorRelayWeChatsAnswerAndFinish() {
        // The entry activities of every package flavor must all relay and finish. Each answer uses
        // its class name as the code, so every relayed line shows which activity sent it, in list
        // order.
        List<Class<? extends Activity>> entries = Arrays.asList(WXEntryActivity.class, WXPayEntryActivity.class,
                com.garvovex.landegg.wxapi.WXEntryActivity.class, com.garvovex.landegg.wxapi.WXPayEntryActivity.class,
                com.garvovex.landnew.wxapi.WXEntryActivity.class, com.garvovex.landnew.wxapi.WXPayEntryActivity.class,
                com.xy.longhe.wxapi.WXEntryActivity.class, com.xy.longhe.wxapi.WXPayEntryActivity.class);
        for (Class<? extends Activity> entry : entries) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = entry.getName();
            assertTrue(entry.getName(), WeChat.answer(resp, entry).isFinishing());
        }
        assertEquals(entries.stream().map(entry -> "UnityPlayer WechatPlugin.OnLoginResult(" + entry.getName() + ")")
                .collect(Collectors.toList()), Logs.of("UnityPlayer"));
    }
}
