/*
 * Routes intents from the WeChat SDK to the wechat service, which is found by router path. The
 * service's IWXAPI parses each intent, with this activity as handler. The handler relays any
 * request or response to the service. A missing service or IWXAPI causes the intent to be silently
 * ignored.
 */
package com.garvovex.landnew.wxapi;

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

    private String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * The router is queried again on every call, not cached; a null result is treated as no
     * service.
     */
    private WechatService getWechatService(){
        return (WechatService)ARouter.getInstance().build("/wechat/wechatService").navigation();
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
        // Updates the stored intent so getIntent returns this one instead of the launch intent.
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
        Log.d(TAG,"WXEntryActivity onReq");
        WechatService wechatService = getWechatService();
        if(wechatService!=null){
            wechatService.onReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG,"WXEntryActivity onResp");
        WechatService wechatService = getWechatService();
        if(wechatService!=null){
            wechatService.onResp(resp);
        }
        // Always runs, found service or not, so each response ends the activity; onReq keeps it
        // alive.
        finish();
    }

}
