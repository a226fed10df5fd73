/*
 * Bridges a host engine to the WeChat open SDK for login, sharing and payment, and reports every
 * outcome back as text messages to the "WechatPlugin" receiver. initialize reads the app id from
 * JSON, and onCreate then creates and registers the IWXAPI with it, so login, share and pay need
 * both calls made in that order first. Share requests arrive as JSON and are split by type into
 * text, image or webpage requests; image bytes are loaded, downscaled and flattened to JPEG before
 * sending. WeChat answers come back through onResp, which turns each result into the login, share
 * or pay message.
 */
package com.garvovex.wechat;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garvovex.common.LifecycleNotifyManager;
import com.garvovex.common.ServiceAdapter;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this route so callers can obtain the service by path instead of constructing
 * it.
 */
@Route(path = "/wechat/wechatService")
public class WechatService extends ServiceAdapter {

    private static final String TAG = "WechatService";
    /**
     * Stays null until onCreate has run registerApp; login checks for that case, and every other
     * sender calls it directly.
     */
    private IWXAPI api = null;
    /**
     * Holds the caller's number from the most recent share call and is echoed in every share
     * result, so a result reported by onResp carries whichever share was started last.
     */
    private int reqTransaction = 0;
    private String appid;
    private String secret;
    /**
     * Values of the "type" field in the share JSON; 3 and 4 are accepted but send nothing.
     */
    private static final int SHARE_TYPE_TEXT = 1;
    private static final int SHARE_TYPE_IMAGE = 2;
    private static final int SHARE_TYPE_MUSIC = 3;
    private static final int SHARE_TYPE_VIDEO = 4;
    private static final int SHARE_TYPE_WEBPAGE = 5;
    /**
     * Result codes sent in the "code" field of share results.
     */
    private static final int SUCCESS = 1;
    private static final int HAVING = 0;
    private static final int REFUSE = 2;
    private static final int CANCEL = 3;
    private static final int FAIL = 4;

    @Override
    public void initialize(String initData) {
        super.initialize(initData);
        LifecycleNotifyManager.getInstance().addObserver(this);

        try {
            JSONObject jsonObj = new JSONObject(initData);

            // getString throws when either key is missing, which lands in the catch below and
            // leaves appid null.
            this.appid = jsonObj.getString("wx_appid");
            this.secret = jsonObj.getString("wx_secret");

            Log.e(this.TAG, "初始化成功:" + this.appid);
        } catch (Exception e) {
            Log.e(this.TAG, "初始化错误:" + e.toString());
        }

    }

    @Override
    public void onCreate(Activity thisActivity, Bundle savedInstanceState) {
        // onCreate depends on initialize having already stored appid, because registration uses it
        // right away.
        this.context = thisActivity;
        registerApp(this.appid);
    }

    public void registerApp(String strAppId) {
        // The third argument asks the SDK to check the app signature; the same id is then
        // registered so WeChat routes replies back to this app.
        this.api = WXAPIFactory.createWXAPI(context, strAppId, true);
        this.api.registerApp(strAppId);
    }

    // get wechat api
    public IWXAPI getIWXAPI() {
        return api;
    }

    // is wechat in installed
    public String getIsWeChatInstall() {
        String resultValue = "false";
        // A separate throwaway instance with no app id is used, so this check works even before
        // registerApp has run.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        boolean isInstall = api.isWXAppInstalled();
        if (isInstall) {
            resultValue = "true";
        }
        // Returned as the strings "true" or "false" rather than a boolean so the value can cross
        // the bridge as text.
        return resultValue;
    }

    // login result
    public void sendLoginMessage(String strContent) {
        this.sendMessageToUnity("WechatPlugin", "OnLoginResult", strContent);
    }

    // share result
    public void sendShareMessage(int code, String msg) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("code", code);
            jsonObj.put("reqTransaction", this.reqTransaction);
            jsonObj.put("msg", msg);

            this.sendMessageToUnity("WechatPlugin", "OnShareResult", jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // pay result
    public void sendPayMessage(String strContent) {
        this.sendMessageToUnity("WechatPlugin", "OnPayResult", strContent);
    }

    // login to wechat
    public void login() {
        // When the adapter reports unavailable, the call returns silently and no login result is
        // sent.
        if (!isAvailable) {
            return;
        }

        if (this.api == null) {
            Log.e(this.TAG, "please set wechat appid first!!");
            this.sendLoginMessage("failed");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for a code that grants access to the user's profile; the code
        // arrives later through onResp.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * flag is the target scene (for example session or timeline) and is passed unchanged as
     * req.scene.
     */
    private void shareText(String text, int flag) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text doubles as the description so the chat preview shows it.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "text" followed by the current millisecond count, which lets a
        // reply be matched to its kind of request.
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = flag;

        // TIMELINE_SUPPORTED_SDK_INT is the minimum WeChat support API level for the timeline
        // scene. Below it, FAIL is reported and no request is sent. The same check is repeated in
        // shareImage and shareWebpage.
        if (flag == SendMessageToWX.Req.WXSceneTimeline
                && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
            sendShareMessage(FAIL, "#分享失败#微信版本过低");
            return;
        }

        api.sendReq(req);
    }

    // 获取应用图标
    public Bitmap getApplicationBitmap() {
        // Returns a new ARGB bitmap the size of the icon's intrinsic width and height; callers own
        // it and may recycle it.
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        // If the package lookup above threw, ai is still null here. The icon may be any drawable
        // (adaptive, vector), so it is drawn into a new bitmap, which the shares may recycle.
        Drawable icon = ai.loadIcon(pm);
        Bitmap aiBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, aiBitmap.getWidth(), aiBitmap.getHeight());
        icon.draw(new Canvas(aiBitmap));
        return aiBitmap;
    }

    /**
     * Picks a loader by substring match on the path, tested in a fixed order. "screenADerWeiMa"
     * must be tested before "screen" because it contains it; for example
     * "/data/screenADerWeiMa.png" is decoded as is, while "/data/screen1.png" is also shrunk by
     * compe. A path with neither marker that still exists on disk is not read from the file
     * system, and a missing screen file yields the app icon. Returns null when decoding fails or a
     * stream read throws.
     */
    public Bitmap getImage(String imagePath) {
        Bitmap bmp = null;
        if (imagePath.indexOf("screenADerWeiMa") != -1) {
            File file = new File(imagePath);
            if (file.exists()) {
                bmp = BitmapFactory.decodeFile(imagePath);
                if (bmp == null) {
                    return null;
                }
            } else {
                bmp = getApplicationBitmap();
            }
        } else if (imagePath.indexOf("screen") != -1) {
            File file = new File(imagePath);
            if (file.exists()) {
                Bitmap bmpTemp = BitmapFactory.decodeFile(imagePath);
                if (bmpTemp == null) {
                    return null;
                }
                bmp = compe(bmpTemp);
            } else {
                bmp = getApplicationBitmap();
            }
        } else if (imagePath.indexOf("http") != -1) {
            // Any path containing "http" is fetched with a blocking URL read on the calling
            // thread; an IOException is printed and null returned.
            try {
                URL url = new URL(imagePath);
                InputStream is = url.openStream();
                bmp = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (imagePath.indexOf("Icon-144.png") != -1) {
            bmp = getApplicationBitmap();
        } else {

            // The final fallback treats the path as relative to the app's assets folder.
            AssetManager am = context.getResources().getAssets();
            try {
                InputStream is = am.open(imagePath);
                bmp = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    /**
     * Shows a toast and sends nothing when the image cannot be loaded; note that no share result
     * reaches the host in that case.
     */
    public void shareImage(String imagePath, int flag) {
        WXMediaMessage msg = new WXMediaMessage();
        Bitmap bmp = getImage(imagePath);
        if (bmp == null) {
            Toast.makeText(context, "图片加载失败", Toast.LENGTH_LONG).show();
        } else {
            msg.mediaObject = new WXImageObject(bmp);
            // The full image is stretched to a 120x120 square thumbnail regardless of its aspect
            // ratio.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // Passing true makes bmpToByteArray recycle thumbBmp after drawing it.
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            Log.e("msg.thumbData",""+msg.thumbData.length/1024);
            // The source bitmap is recycled only after the image object and thumbnail have been
            // built from it.
            bmp.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = flag;
            if (flag == SendMessageToWX.Req.WXSceneTimeline
                    && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
                sendShareMessage(FAIL, "#分享失败#微信版本过低");
                return;
            }

            api.sendReq(req);
        }
    }


    public void shareWebpage(String title, String description, String url, int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // "Icon-144.png" matches the icon branch of getImage, so the thumbnail is always the app's
        // launcher icon, never a file.
        Bitmap bmp = getImage("Icon-144.png");
        if (bmp == null) {
            Toast.makeText(context, "图片加载失败", Toast.LENGTH_LONG).show();
        } else {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // Recycling the icon right after scaling is possible because createScaledBitmap
            // produced a separate bitmap here.
            bmp.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            Log.e("msg.thumbData",""+msg.thumbData.length);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = flag;
            if (flag == SendMessageToWX.Req.WXSceneTimeline
                    && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
                sendShareMessage(FAIL, "#分享失败#微信版本过低");
                return;
            }
            api.sendReq(req);
        }
    }

    // share
    public void share(String shareParam) {
        if (!isAvailable) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(shareParam);
            // reqTransaction, type and scene are required; a missing one throws JSONException,
            // which is printed and no share is sent. Optional fields default to empty strings.
            this.reqTransaction = jsonObj.getInt("reqTransaction");

            int iType = jsonObj.getInt("type");
            int shareTo = jsonObj.getInt("scene");
            String title = jsonObj.has("title") ? jsonObj.getString("title")
                    : "";
            String desc = jsonObj.has("desc") ? jsonObj.getString("desc") : "";
            String url = jsonObj.has("url") ? jsonObj.getString("url") : "";
            String filePath = jsonObj.has("imagePath") ? jsonObj
                    .getString("imagePath") : "";

            if (!this.api.isWXAppInstalled()) {

            } else {
                switch (iType) {
                    case SHARE_TYPE_TEXT:
                        // Text shares use the title as their text; desc and url are ignored.
                        shareText(title, shareTo);
                        break;
                    case SHARE_TYPE_IMAGE:
                        shareImage(filePath, shareTo);
                        break;
                    case SHARE_TYPE_MUSIC:
                    case SHARE_TYPE_VIDEO:
                        break;
                    case SHARE_TYPE_WEBPAGE:
                        shareWebpage(title, desc, url, shareTo);
                        break;
                    // Unknown type values fall back to a webpage share.
                    default:
                        shareWebpage(title, desc, url, shareTo);
                        break;
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Produces the kind label followed by the current millisecond count, or only the count when
     * the label is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    private static final int THUMB_SIZE = 120;

    /**
     * First re-encodes at JPEG 100 and, when that exceeds 1024 KB, at 50, then decodes with a
     * sample size chosen from the width. Landscape images (w > h) allow 1280 px and others 720 px;
     * e.g. w=3000, h=2000 gives 3000/1280 = 2 with a remainder, so be = 3. Width 2560 gives
     * exactly 2. The result then goes through compressImage.
     */
    public Bitmap compe(Bitmap bitImage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if((baos.toByteArray().length / 1024)>1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            bitImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        // With inJustDecodeBounds set this pass fills only outWidth and outHeight and allocates no
        // pixels; the stream is consumed, which is why a fresh one is built below.
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 横图宽度上限为1280，竖图宽度上限为720
        int maxWidth = w > h ? 1280 : 720;
        int be = 1;// be=1表示不缩放
        if (w > maxWidth) {// 宽度超出上限时按宽度计算缩放比
            be = w % maxWidth == 0 ? w / maxWidth : w / maxWidth + 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitImage = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitImage);// 再进行质量压缩
    }

    /**
     * Re-encodes at falling JPEG quality until the bytes are at most 100 KB, then decodes them
     * into a new bitmap. The loop body encodes at the current quality before lowering it, so
     * successive sizes come from qualities 100, 95, 90 and so on; the first encode above already
     * used 100.
     */
    public Bitmap compressImage(Bitmap bitImage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

        int maxSize = 100;//要求压缩至（kb）
        int quality = 100;
        // Integer division truncates, so up to 100 KB plus 1023 bytes still passes.
        while (baos.toByteArray().length / 1024 > maxSize) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            bitImage.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里按quality压缩，把压缩后的数据存放到baos中
            quality -= 5;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return newBitmap;
    }


    /**
     * Draws the bitmap onto a white RGB_565 canvas of the same size before JPEG encoding, so
     * transparent pixels become white instead of black in the output. When needRecycle is true the
     * caller's bitmap is recycled and must not be used afterwards.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        Log.i("bmpToByteArray","正在运行中");

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap bgImage = null;
        // RGB_565 has no alpha channel and uses two bytes per pixel, half of ARGB_8888.
        bgImage = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas cvs = new Canvas(bgImage);
        cvs.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        cvs.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);
        if ( needRecycle ) {
            bmp.recycle();
            System.gc();
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bgImage.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The temporary background bitmap is always recycled; only the byte array survives.
        bgImage.recycle();
        System.gc();

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // pay content
    public void sendPayReq(String params) {
        if (!isAvailable) {
            return;
        }

        // All seven keys are required; getString throws on the first missing one, so the request
        // is never sent and only a stack trace is printed.
        PayReq req = new PayReq();
        try {
            JSONObject jsonObj = new JSONObject(params);

            // Field names follow the payment parameters returned by the merchant's order step, and
            // are copied verbatim into the request.
            req.appId = jsonObj.getString("appid");
            req.partnerId = jsonObj.getString("partnerid");
            req.prepayId = jsonObj.getString("prepayid");
            req.packageValue = jsonObj.getString("package");
            req.nonceStr = jsonObj.getString("noncestr");
            req.timeStamp = jsonObj.getString("timestamp");
            req.sign = jsonObj.getString("sign");

            api.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendPayReqEx(String appId, String partnerId, String prepayId,
                             String packageValue, String nonceStr, String timeStamp, String sign) {
        if (!isAvailable) {
            return;
        }

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;

        // checkArgs is only logged; the request is sent even when it reports false.
        Log.d("Unity", "" + req.checkArgs());

        api.sendReq(req);
    }

    /**
     * Requests initiated from WeChat toward this app are ignored.
     */
    public void onReq(BaseReq req) {
    }

    // wechat event handler
    public void onResp(BaseResp resp) {
        Log.d(TAG, "错误号:" + resp.errCode + "; 信息:" + resp.errStr);

        if (resp instanceof SendAuth.Resp) {
            // Any nonzero error code yields the literal "failed"; on success the authorization
            // code itself is sent, which the host exchanges for a token elsewhere.
            if (resp.errCode != 0) {
                this.sendLoginMessage("failed");
            } else {
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                String code = authResp.code;

                Log.d(this.TAG, "code====" + code);
                this.sendLoginMessage(code);
            }
        }

        if (resp instanceof SendMessageToWX.Resp) {
            // Maps WeChat error codes to the share result codes, e.g. ERR_USER_CANCEL becomes
            // CANCEL (3); any code not listed becomes FAIL (4).
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    this.sendShareMessage(SUCCESS, "#分享成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    this.sendShareMessage(CANCEL, "#分享取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    this.sendShareMessage(REFUSE, "#分享被拒绝");
                    break;
                default:
                    this.sendShareMessage(FAIL, "#分享返回");
                    break;
            }
        }

        // Pay responses are matched by command type rather than class; the raw error code is sent
        // as text, e.g. "0" on success, after the toast is shown.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
            }
            this.sendPayMessage("" + resp.errCode);
        }
    }

}
