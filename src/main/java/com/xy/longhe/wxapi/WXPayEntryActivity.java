/*
 * Handles WeChat SDK callbacks in the same way as WXEntryActivity, differing only in its log tag.
 * A new or re-delivered intent is handed to the IWXAPI of the WechatService found through ARouter.
 * That IWXAPI dispatches to onReq or onResp, which forward to the service, and a response also
 * closes the activity. A null service or IWXAPI means the intent is dropped without any callback.
 */
package com.xy.longhe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvovex.wechat.WechatService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private String TAG = "WXPayEntryActivity";
    
    /**
     * The service is resolved fresh through the route path each time and can be null, which every
     * caller guards against.
     */
    private WechatService getWechatService(){
        return (WechatService) ARouter.getInstance().build("/wechat/wechatService").navigation();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatService wechatService = getWechatService();
        if (wechatService != null) {
            IWXAPI api = wechatService.getIWXAPI();
            if (api != null) {
                api.handleIntent(getIntent(), this);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent reflects the latest delivery rather than
        // the original launch intent.
        setIntent(intent);
        WechatService wechatService = getWechatService();
        if (wechatService != null) {
            IWXAPI api = wechatService.getIWXAPI();
            if (api != null) {
                api.handleIntent(intent, this);
            }
        }
    }
    
    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "WXPayEntryActivity onReq");
        WechatService wechatService = getWechatService();
        if (wechatService != null) {
            wechatService.onReq(req);
        }
    }
    
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "WXPayEntryActivity onResp");
        WechatService wechatService = getWechatService();
        if (wechatService != null) {
            wechatService.onResp(resp);
        }
        // Finishes after forwarding the response, and also when the service lookup returned null.
        finish();
    }
}
