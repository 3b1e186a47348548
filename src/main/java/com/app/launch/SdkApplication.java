/*
 * In the main process only, this application hook initializes the union SDK with the app id and
 * reads the remote config held by AdSdkHolder. Unless the config's privacy value matches a decoded
 * marker, it then accepts the SDK privacy agreement and calls onInitFinish; other processes only
 * log and stop.
 */
package com.app.launch;

import app.assetloader.AppMetaUtils;
import app.assetloader.LogUtils;
import app.assetloader.ProcessNameUtils;
import app.bootstrap.AdSdkHolder;
import app.remote.config.ConfigMap;
import app.login.core.LoginManager;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Application;
import android.content.Context;

import com.sdk.channel.base.ChannelApplication;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

// 应用启动入口
public class SdkApplication extends ChannelApplication {

    /**
     * Only writes a debug log; no SDK or config work happens at this stage.
     */
    @Override
    public void attachBaseContext(Application context, Context base) {
        String tag = ByteXorDecoder.decode(new byte[]{}, 194);
        String message = ByteXorDecoder.decode(new byte[]{}, 137);
        LogUtils.debug(tag, message);
    }


    @Override
    public int getPayType() {
        return 107;
    }

    @Override
    public void onCreate(Application context) {
        String tag = ByteXorDecoder.decode(new byte[]{}, 225);
        String message = StringDecoder.decode(new byte[]{}, 45);
        LogUtils.debug(tag, message);

        // 主进程启动
        if (!ProcessNameUtils.isMainProcess(context.getApplicationContext())) {
            String processTag = ByteXorDecoder.decode(new byte[]{}, 218);
            String processMessage = ByteXorDecoder.decode(new byte[]{}, 144);
            LogUtils.debug(processTag, processMessage);
            return;
        }

        // Runs before the config check, so the SDK is initialized even when the privacy step below
        // returns early.
        VivoUnionSDK.initSdk(context, AppMetaUtils.getAppId(context), new VivoConfigInfo());

        AdSdkHolder instance = AdSdkHolder.getInstance();
        ConfigMap config = instance.getConfig();
        String msg = ByteXorDecoder.decode(new byte[]{}, 57) + config;
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 115), msg);

        // A null config skips the check, so privacy is agreed. Otherwise the value under a decoded
        // key, with a decoded default, is compared to a decoded marker, and a match returns before
        // both agreePrivacy and onInitFinish.
        if (config != null) {
            String privacy = config.getOrDefault(StringDecoder.decode(new byte[]{}, 25), ByteXorDecoder.decode(new byte[]{}, 52));

            String prStr = ByteXorDecoder.decode(new byte[]{}, 22) + privacy;
            LogUtils.debug(StringDecoder.decode(new byte[]{}, 54), prStr);

            if (StringDecoder.decode(new byte[]{}, 192).equals(privacy)) {
                return;
            }
        }

        // 同意 SDK 隐私协议
        LoginManager.getInstance().agreePrivacy(context);

        // Called last, after the privacy agreement, so it is reached only on the main-process path
        // that did not return early.
        onInitFinish();
    }
}
