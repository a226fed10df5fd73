/*
 * Runs an Alipay payment and reports its outcome to Unity. AliPay hands the order string to the
 * Alipay SDK on a new thread, and that thread posts the result map back through mHandler. The
 * handler shows a toast and calls AlipayPlugin.onPayResult with "0" or "-1". The SDK and the
 * toasts both use the activity stored by onCreate, so onCreate must have run before AliPay is
 * called.
 */
package com.garvovex.alipay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.garvovex.common.ServiceAdapter;

import java.util.Map;

@Route(path = "/alipay/alipayService")
public class AlipayService extends ServiceAdapter {
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Static, so the last activity passed to onCreate serves every instance as the PayTask host
     * and the toast context.
     */
    static private Activity mainActivity;
    private static final int PERMISSIONS_REQUEST_CODE = 1002;
    private static String RechargePayInfo;
    private static final String TAG = AlipayService.class.getCanonicalName();
    private String appid;
    private String secret;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this service.
     * Results posted from the payment thread are therefore handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:{
                    // msg.obj is the map returned by payV2 in AliPay; the cast is unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mainActivity, "支付成功", Toast.LENGTH_LONG).show();
                        sendMessageToUnity("AlipayPlugin","onPayResult","0");
                    } else {
                        Toast.makeText(mainActivity, "支付失败", Toast.LENGTH_LONG).show();
                        // Every status other than the success code, including an empty one,
                        // reaches Unity as "-1".
                        sendMessageToUnity("AlipayPlugin","onPayResult","-1");
                    }
                    break;
                }
            }
        }
        ;
    };

    @Override
    public void applicationOnCreate(Application context) {
        super.applicationOnCreate(context);
        this.context = context;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        mainActivity = activity;
    }

    public void AliPay(String payInfo) {
        final String alipayInfo = payInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mainActivity);
                Log.i("alipayInfo",alipayInfo);
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // rather than the caller's.
                Map<String, String> result = alipay.payV2(alipayInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The raw result map goes to the handler, which does all parsing and UI work.
                mHandler.sendMessage(msg);
            }
        };
        Thread alipayThread = new Thread(payRunnable);
        alipayThread.start();
    }
}
