/*
 * Receives WeChat SDK callbacks and forwards them to a WechatService fetched through ARouter. On
 * creation or a new intent, the service's IWXAPI parses the intent and calls back onReq or onResp
 * here, which pass the request or response on to the same service. If the service or its IWXAPI is
 * null, the intent is ignored.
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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private String TAG = "WXEntryActivity";
    
    /**
     * The service is looked up by its route path on every call rather than cached, and the result
     * may be null, so each caller checks it.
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
            if(api != null) {
                api.handleIntent(getIntent(), this);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Stores the new intent so that a later getIntent returns it instead of the intent the
        // activity was first started with.
        setIntent(intent);
        WechatService wechatService = getWechatService();
        if (wechatService != null) {
            IWXAPI api = wechatService.getIWXAPI();
            if(api != null) {
                api.handleIntent(intent, this);
            }
        }
    }
    
    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "WXEntryActivity onReq");
        WechatService wechatService = getWechatService();
        if (wechatService != null) {
            wechatService.onReq(req);
        }
    }
    
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "WXEntryActivity onResp");
        WechatService wechatService = getWechatService();
        if (wechatService != null) {
            wechatService.onResp(resp);
        }
        // Closes the activity after any response, even when no service was found, whereas onReq
        // leaves it open.
        finish();
    }
}
