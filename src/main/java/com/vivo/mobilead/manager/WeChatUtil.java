/*
 * Wraps the WeChat open SDK's IWXAPI to launch mini programs from ads. The API is created and
 * registered lazily by getWXAppSupportMiniProgram, and only when the SDK version check passes.
 * isWXAppInstalled and sendReq return false until that has happened. Every SDK call is wrapped so
 * that an exception is logged and reported as false.
 */
package com.vivo.mobilead.manager;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.ad.model.AdMiniProgram;
import com.vivo.mobilead.util.PackageCheckUtil;
import com.vivo.mobilead.util.VADLog;

public class WeChatUtil {
    private static final String TAG = null;

    private static volatile WeChatUtil mInstance;

    /**
     * Created at most once; later calls with another appId reuse the first registration.
     */
    private IWXAPI     mWxApi;
    private Context    mApplicationContext;
    /**
     * null means support has not been checked yet. Once set, true or false is returned on every
     * later call.
     */
    private Boolean    mWxSdkSupport;

    public WeChatUtil(Context context) {
        if (context != null) {
            // Only the application context is kept, and it stays null when a null context is
            // passed.
            mApplicationContext = context.getApplicationContext();
        }
    }

    private void createWXAPI(String appId) {
        try {
            if (mWxApi == null && isWxSdkVersion()) {
                mWxApi = WXAPIFactory.createWXAPI(mApplicationContext, appId, true);
                mWxApi.registerApp(appId);
            }
        } catch (Exception e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 85), e.getMessage());
        }
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static WeChatUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WeChatUtil.class) {
                if (mInstance == null) {
                    mInstance = new WeChatUtil(context);
                }
            }
        }
        return mInstance;
    }

    public boolean getWXAppSupportMiniProgram(String appId) {
        if (mWxApi == null) {
            createWXAPI(appId);
        }
        try {
            if (mWxSdkSupport == null) {
                // The installed app's supported API level must reach a fixed minimum. If the API
                // could not be created, the result is cached as false.
                if (mWxApi != null && mWxApi.getWXAppSupportAPI() >= 0x25000001) {
                    mWxSdkSupport = true;
                } else {
                    mWxSdkSupport = false;
                }
            }
        } catch (Exception e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 206), e.getMessage());
            mWxSdkSupport = false;
        }
        return mWxSdkSupport;
    }

    public boolean isWXAppInstalled() {
        try {
            if (mWxApi != null) {
                return mWxApi.isWXAppInstalled();
            }
        } catch (Exception e) {
            VADLog.e(StringDecoder.decode(new byte[]{}, 164), e.getMessage());
        }
        return false;
    }

    public boolean isWxSdkVersion() {
        return PackageCheckUtil.isWxSdkVersion();
    }

    public boolean sendReq(AdMiniProgram adMiniProgram) {
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = adMiniProgram.originId;
            req.path = adMiniProgram.path;
            // miniprogramType 0 is the SDK constant for a release build of the mini program.
            req.miniprogramType = 0;
            if (mWxApi != null) {
                return mWxApi.sendReq(req);
            }
        } catch (Exception e) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 194), e.getMessage());
        }
        return false;
    }
}
