/*
 * Process-wide store for the app id and config that tracks whether SDK authentication has run.
 * init() must come before authenticate(), which uses the stored context to load the client and to
 * report. checkAuth() reads a stored channel flag, and isAllowed() can override a false result
 * with the authenticated flag.
 */
package com.vivo.unionsdk.cookie;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.client2.ClientManager;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class SdkConfigManager {

    private Context context;
    private String appId;
    private VivoConfigInfo configInfo;
    /**
     * Starts false and is set only by authenticate(); nothing here resets it.
     */
    private boolean authorized = false;

    public static class SingletonHolder {
        public static SdkConfigManager INSTANCE = new SdkConfigManager();
    }

    public static SdkConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SdkConfigManager() {

    }

    public void init(Context context, String appId, VivoConfigInfo configInfo) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.configInfo = configInfo;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 进行sdk验证
     */
    public void authenticate() {
        authorized = true;
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 143),
                StringDecoder.decode(new byte[]{}, 88));

        ClientManager.getInstance().loadClient(context, appId, configInfo);

        HashMap<String, String> params = new HashMap<String, String>();
        // The report always passes mode 1, whatever mode the caller used.
        params.put(ByteXorDecoder.decode(new byte[]{}, 131), ByteXorDecoder.decode(new byte[]{}, 110));

        PayReporter.reportWithPackageInfo(params, context, 1, context.getPackageName(), null);
    }

    /**
     * 非vivo设备且未通过时返回sdk验证状态，否则返回传入结果
     */
    public boolean isAllowed(boolean result) {
        // Example: Helpers.isVivoMobile() false, result false, authenticate() already run gives
        // true; with isVivoMobile() true, a false result stays false.
        if (!Helpers.isVivoMobile() && !result) {
            return authorized;
        }
        return result;
    }

    public boolean checkAuth(Context context, int mode) {
        boolean authorized = false;
        // The two branches read different keys, and the second negates its stored value.
        if (Helpers.isVivoMobile()) {
            authorized = ChannelStore.getInstance(context).getBoolean(ByteXorDecoder.decode(new byte[]{}, 14));
        } else {
            authorized = !ChannelStore.getInstance(context).getBoolean(StringDecoder.decode(new byte[]{}, 225));
        }
        LOG.d(StringDecoder.decode(new byte[]{}, 118), StringDecoder.decode(new byte[]{}, 242) + Helpers.isVivoMobile() + StringDecoder.decode(new byte[]{}, 154) + authorized);

        if (mode == 2) {
            // Mode 2 forces false here, yet isAllowed() can still turn it true on the
            // non-isVivoMobile path after authenticate().
            authorized = false;
        }

        return SdkConfigManager.getInstance().isAllowed(authorized);
    }

}
