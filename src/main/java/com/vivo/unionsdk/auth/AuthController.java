/*
 * Runs one authentication attempt at a time and tracks its outcome as an integer state.
 * performAuth() picks a PluginConnection or an OfflineAuthTask from a package's version code and
 * starts it. The task reports back through onAuthResult, whose result goes into setState, which
 * pushes it to VivoUnionManager and PayReporter.
 */
package com.vivo.unionsdk.auth;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.widget.Toast;

import com.vivo.unionsdk.ResourceHelper;
import com.vivo.unionsdk.cookie.SdkConfigManager;
import com.vivo.unionsdk.cookie.VivoUnionManager;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.receiver.SdkEnvGuard;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class AuthController implements AuthTask.AuthListener{

    private Context context;
    private String appId;
    private int mode;
    /**
     * 1 before any attempt and 2 while one runs. After that it holds the task's reported result,
     * or 5 after performAuth(false).
     */
    private int state = 1;
    private AuthTask task;
    private boolean authorized = false;

    public AuthController(Context context, String appId, int mode) {
        this.context =  context.getApplicationContext();
        this.appId = appId;
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public AuthTask getTask() {
        return task;
    }

    /**
     * 开始验证（验证中时不重复启动）
     */
    public void start() {
        // Only state 2 blocks a restart, so once a result replaces it start() may run again; the
        // public performAuth() skips this guard.
        if (state == 2) {
            LOG.w(StringDecoder.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 60));
            return;
        }
        state = 2;
        performAuth(true);
    }

    private void setState(int state) {
        this.state = state;

        VivoUnionManager.getInstance().onSdkLaunched(this.state);

        // Results 3 and 4 show a short toast only when Helpers.isVivoMobile() is false.
        if ((state == 3 || state == 4)
                && !Helpers.isVivoMobile()) {

            Toast.makeText(context,
                    ResourceHelper.getString(StringDecoder.decode(new byte[]{}, 53)), Toast.LENGTH_SHORT).show();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecoder.decode(new byte[]{}, 61), ByteXorDecoder.decode(new byte[]{}, 24));
        params.put(StringDecoder.decode(new byte[]{}, 186), String.valueOf(this.state));

        PayReporter.reportWithPackageInfo(params, context, mode, context.getPackageName(), null);
    }

    /**
     * 验证App：按插件版本选择插件连接或离线校验
     */
    public void performAuth(boolean auth) {
        LOG.i(ByteXorDecoder.decode(new byte[]{}, 37), ByteXorDecoder.decode(new byte[]{}, 181) + auth);
        if (!auth) {
            // No task is created on this path.
            setState(5);

        } else {
            // clear exist task.
            if (task != null) {
                // The old task is stopped before the field is overwritten, since this class keeps
                // no other reference to it.
                task.stop();
            }

            int versionCode = Helpers.getAppVersionCode(context, ByteXorDecoder.decode(new byte[]{}, 94));
            // A negative code always selects the offline task. Mode 0 needs at least 9 and mode 2
            // at least 600, and other modes accept any non-negative code. For example, mode 2 with
            // 550 goes offline and mode 1 with 5 uses the plugin.
            if (versionCode < 0) {
                authorized = false;
            } else if (mode == 0 && versionCode < 9) {
                authorized = false;
            } else if (mode == 2 && versionCode < 600) {
                authorized = false;
            } else {
                authorized = true;
            }
            // For one specific host package the 600 minimum applies whatever the mode.
            if (context.getPackageName().equals(ByteXorDecoder.decode(new byte[]{}, 27)) && versionCode < 600) {
                authorized = false;
            }

            if (authorized) {
                task = new PluginConnection(context, appId, mode, versionCode, this);
                SdkEnvGuard.checkDynamicEnv(context);
            } else {
                task = new OfflineAuthTask(context, appId, mode, this);

                SdkEnvGuard.checkDynamicEnv(context);
            }

            task.start();
        }
    }

    @Override
    public void onAuthResult(int result) {
        // A non-zero result drops the task and calls SdkConfigManager.authenticate(); zero keeps
        // it. Either way the result becomes the state.
        if (result != 0) {
            task = null;
            SdkConfigManager.getInstance().authenticate();
        }
        setState(result);
    }
}
