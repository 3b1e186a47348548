/*
 * Process-wide entry point that records the application context and app ID, then starts the SDK's
 * helpers in a fixed order. init must run first, because FPSetting, StrategyManager and
 * MaterialHelper read the context stored here. Loading the saved strategy before the GDT check
 * lets the persisted third-party flags decide whether GDT is set up. A background task then clears
 * download tasks and requests a fresh strategy from the server.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;

import com.vivo.mobilead.download.AdNotificaitonManager;
import com.vivo.mobilead.download.DownloadUtil;
import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.net.AdHttpExecutor;
import com.vivo.mobilead.net.DataLoadError;
import com.vivo.mobilead.net.EntityRequest;
import com.vivo.mobilead.net.RequestConstants;
import com.vivo.mobilead.parser.StrategyParser;
import com.vivo.mobilead.util.GDTAdManagerHolder;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.SensitiveParamsHelper;
import com.vivo.mobilead.util.SmSdkHelper;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.video.VideoProxyManager;

import java.util.HashMap;

public class VivoAdHelper {

    private static final String TAG = "VivoAdHelper";
    private static final VivoAdHelper INSTANCE = new VivoAdHelper();

    private volatile Context mContext;
    private volatile String mAppId;
    private volatile boolean mInit;
    private final ThirdSdk mThirdSdk = new ThirdSdk();

    public static VivoAdHelper from() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String appId) {
        if (application == null) {
            VADLog.e(TAG, "init without an application");
            return;
        }
        // The context is stored before load, because load reads FPSetting, and FPSetting needs
        // this context to reach its preferences.
        mContext = application;
        mAppId = appId;
        StrategyManager.getInstance().load();
        PrivacyHelper.from().initCp(null);
        SensitiveParamsHelper.from().init(application);
        InstallToastHelper.from().init(application);
        SmSdkHelper.from().initCp(null);
        SmSdkHelper.from().initSmSdk(application);
        AdNotificaitonManager.from().init(application);
        // A runtime failure in the video cache setup is logged and skipped, so the rest of init
        // still runs.
        try {
            VideoProxyManager.from().init(application, 0, 0);
        } catch (RuntimeException e) {
            VADLog.e(TAG, "video cache unavailable", e);
        }
        // These flags come from the strategy loaded above. When nothing was saved they are all
        // false, so GDT is not set up during this call.
        if (mThirdSdk.isGdt()) {
            GDTAdManagerHolder.init(application, StrategyManager.getInstance().getGDTAppId());
        }
        ReportManager.getInstance().beginToRetryReporter();
        // mInit becomes true before the background strategy fetch has run.
        mInit = true;
        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadUtil.deleteDownloadTask();
                fetchStrategy();
            }
        });
    }

    private void fetchStrategy() {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null app ID into the text "null" instead of throwing.
        params.put("appId", String.valueOf(mAppId));
        EntityRequest request = new EntityRequest(RequestConstants.METHOD_GET, RequestConstants.STRATEGY_URL, params,
                null, new StrategyParser());
        // A failed request is only logged, and init does not retry it.
        try {
            new AdHttpExecutor(request).doRequest();
        } catch (DataLoadError error) {
            VADLog.w(TAG, "strategy request failed: " + error.getErrorCode() + " " + error.getErrorMsg());
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public boolean isInit() {
        return mInit;
    }

    public ThirdSdk getThirdSdk() {
        return mThirdSdk;
    }

    /**
     * Three third-party flags that StrategyManager sets together through the package-private set
     * method.
     */
    public static class ThirdSdk {
        private volatile boolean tt;
        private volatile boolean gdt;
        private volatile boolean ks;

        void set(boolean tt, boolean gdt, boolean ks) {
            this.tt = tt;
            this.gdt = gdt;
            this.ks = ks;
        }

        /**
         * True when any one of the three flags is set.
         */
        public boolean isThird() {
            return tt || gdt || ks;
        }

        public boolean isTt() {
            return tt;
        }

        public boolean isGdt() {
            return gdt;
        }

        public boolean isKs() {
            return ks;
        }
    }
}
