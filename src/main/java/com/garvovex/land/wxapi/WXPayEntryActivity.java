/*
 * Passes intents from the WeChat SDK, through the service's IWXAPI, to the wechat service found by
 * router path. Any request or response that the IWXAPI decodes is handed to the service with the
 * same null checks. When the service or its IWXAPI is missing, nothing is delivered.
 */
package com.garvovex.land.wxapi;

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

    private String TAG = WXPayEntryActivity.class.getSimpleName();
    
    /**
     * Resolved through the router again on each call; a null result means the service is
     * unavailable and is skipped.
     */
    private WechatService getWechatService(){
        return (WechatService) ARouter.getInstance().build("/wechat/wechatService").navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatService wechatService = getWechatService();
        if(wechatService!=null) {
            IWXAPI iwxapi = wechatService.getIWXAPI();
            if(iwxapi != null) {
                iwxapi.handleIntent(getIntent(), this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent matches the one now being handled.
        setIntent(intent);
        WechatService wechatService = getWechatService();
        if(wechatService!=null) {
            IWXAPI iwxapi = wechatService.getIWXAPI();
            if(iwxapi != null) {
                iwxapi.handleIntent(intent, this);
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG,"WXPayEntryActivity onReq");
        WechatService wechatService = getWechatService();
        if(wechatService!=null){
            wechatService.onReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG,"WXPayEntryActivity onResp");
        WechatService wechatService = getWechatService();
        if(wechatService!=null){
            wechatService.onResp(resp);
        }
        // Closes the activity after every response, even with no service, while onReq keeps it
        // open.
        finish();
    }
}
