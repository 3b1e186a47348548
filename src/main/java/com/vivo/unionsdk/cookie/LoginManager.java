/*
 * Keeps one process-wide login state holder that tracks activities through application lifecycle
 * callbacks and fans login results out to per-activity account callbacks. init must run first: it
 * captures the application context, package name and app type, and registers the lifecycle
 * listener that later drops callbacks of destroyed activities and records which filtered activity
 * is resumed. dispatchLoginState saves a logged-in flag in default shared preferences, updates the
 * account controller's uid, then invokes each registered callback and reports the outcome.
 * openWebUrl prefers the last resumed filtered activity as the launch origin.
 */
package com.vivo.unionsdk.cookie;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.sdkplugin.plugin.PluginDetail;
import com.vivo.unionsdk.AccountController;
import com.vivo.unionsdk.ActivityFilter;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginManager {
    
    /**
     * Lazily created by the synchronized getInstance, so one instance serves the whole process.
     */
    private static LoginManager instance;
    
    /**
     * Null until init runs; a non-null value also marks init as done, so later init calls only log
     * a warning.
     */
    private Context appContext;
    private String packageName;

    private int appType;
    private PluginDetail loginInfo;
    /**
     * Keyed by canonical activity class name, so two instances of the same activity class share
     * one slot and the later registration replaces the earlier one.
     */
    private HashMap<String, VivoAccountCallback> callbacks;
    
    /**
     * Set only when a resumed activity passes ActivityFilter, and cleared only when that same
     * instance is destroyed.
     */
    private Activity currentActivity = null;
    private boolean hasResumedActivity;
    /**
     * Maps canonical class names to resumed (true) or paused (false); entries are only ever put,
     * so a destroyed activity keeps its last value.
     */
    private HashMap<String, Boolean> activityStates = new HashMap<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }
    
    
    /**
     * Only the first call has effect; the context is reduced to its application context, which is
     * then cast to Application to register lifecycle callbacks.
     */
    public void init(Context context, VivoConfigInfo configInfo) {
        if (this.appContext == null) {
            this.appContext = context.getApplicationContext();
            this.packageName = appContext.getPackageName();
            appType = configInfo.getAppType();
            String strPN = StringDecoder.decode(new byte[] {}, 245);
            String strST = ByteXorDecoder.decode(new byte[] {}, 75);
            LOG.i(StringDecoder.decode(new byte[] {}, 99), strPN + packageName + strST + appType);

            registerLifecycleCallbacks((Application) appContext);
        } else {
            LOG.w(StringDecoder.decode(new byte[] {}, 135), ByteXorDecoder.decode(new byte[] {}, 243));
        }
    }
    
    /**
     * A null activity is ignored; a null callback is stored but skipped at dispatch.
     */
    public void registerCallback(Activity activity, VivoAccountCallback callback) {
        if (activity == null) {
            return;
        }

        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(activity.getClass().getCanonicalName(), callback);
    }
    

    /**
     * Code 0 with a non-null detail counts as login, code 2 as logout with the reason forwarded,
     * anything else as cancel; for example code 0 with a null detail reaches
     * onVivoAccountLoginCancel and is reported with null uid and openId.
     */
    public void dispatchLoginState(int code, PluginDetail pluginDetail, int reason) {
        if (this.appContext != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.appContext);
            boolean booleanIsLogin = false;
            // The saved flag is true only for a successful login; logout and cancel both store
            // false.
            if ((code == 0) && (pluginDetail != null)) {
                booleanIsLogin = true;
            }
            sp.edit().putBoolean(StringDecoder.decode(new byte[] {}, 181), booleanIsLogin).commit();
        }

        // The uid is taken from the display name whenever a detail is given, whatever the code.
        if (pluginDetail != null) {
            AccountController.getInstance(this.appContext).setUid(pluginDetail.getDisplayName());
        }
        
        String strV = ByteXorDecoder.decode(new byte[] {}, 88);
        String strT = StringDecoder.decode(new byte[] {}, 54);

        if (this.callbacks != null) {
            Iterator<Map.Entry<String, VivoAccountCallback>> iter = callbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, VivoAccountCallback> entry = iter.next();
                VivoAccountCallback callback = entry.getValue();
                if (callback == null) {
                    continue;
                }
                if ((entry.getKey() != null) && ((entry.getKey() instanceof String))) {
                    String des = (String) entry.getKey();
                    LOG.d(strT, strV + des);
                }
                LOG.d(StringDecoder.decode(new byte[] {}, 154), ByteXorDecoder.decode(new byte[] {}, 132) + callback.toString());
                // Each callback triggers its own report, so three registered callbacks produce
                // three login reports for one dispatch.
                if ((code == 0) && (pluginDetail != null)) {
                    callback.onVivoAccountLogin(pluginDetail.getOpenId(), pluginDetail.getNickname(), pluginDetail.getAuthToken());
                    reportLoginState(code, pluginDetail.getDisplayName(), pluginDetail.getOpenId());
                    continue;
                } else if (code == 2) {
                    callback.onVivoAccountLogout(reason);
                    continue;
                }
                callback.onVivoAccountLoginCancel();
                reportLoginState(code, null, null);
            }
        }
    }
    
    /**
     * duid and openId arrive as null for cancel reports.
     */
    private void reportLoginState(int code, String duid, String openId) {
        String clickedDes = null;
        // A logout (code 2) is reported without a description
        switch (code){
        case 0:
            clickedDes = StringDecoder.decode(new byte[] {}, 98);
            break;
        case 2:
            break;
        default:
            clickedDes = StringDecoder.decode(new byte[] {}, 49);
            break;
        }
        
        // The description entry holds null when code is 2, since that case leaves clickedDes
        // unset.
        HashMap<String, String> map = new HashMap<>();
        map.put(ByteXorDecoder.decode(new byte[] {}, 60), StringDecoder.decode(new byte[] {}, 33));
        map.put(StringDecoder.decode(new byte[] {}, 251), clickedDes);
        map.put(StringDecoder.decode(new byte[] {}, 81), ByteXorDecoder.decode(new byte[] {}, 181));
        PayReporter.reportWithPackageInfo(map, this.appContext, this.appType, this.packageName, duid, openId);
    }
    
    /**
     * The argument only selects between two fixed strings by whether it is empty; its own text is
     * never sent.
     */
    public void showTip(String msg) {
        String message = (TextUtils.isEmpty(msg)) ? StringDecoder.decode(new byte[] {}, 239) : StringDecoder.decode(new byte[] {}, 185);
        PayReporter.reportWithParams(this.appContext, StringDecoder.decode(new byte[] {}, 240), new String[] { message });
    }
    
    /**
     * URLs that URLUtil does not treat as http or https are dropped silently; close is forwarded
     * as a string next to the fixed code 1001.
     */
    public void openWebUrl(Activity activity, String url, int close) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[] {}, 74), String.valueOf(1001));
        params.put(ByteXorDecoder.decode(new byte[] {}, 251), url);
        params.put(StringDecoder.decode(new byte[] {}, 199), String.valueOf(close));
        // Launches from the last resumed filtered activity when one is known, falling back to the
        // caller's activity; the target package still comes from the caller's activity.
        Activity current = currentActivity;
        if (currentActivity == null) {
            current = activity;
        } 
        JumpUtils.jumpToClientActivity(current, ByteXorDecoder.decode(new byte[] {}, 112), activity.getPackageName(), params);
    }
    
    public void setLoginInfo(PluginDetail plugindetail) {
        this.loginInfo = plugindetail;
    }
    
    public PluginDetail getLoginInfo() {
        return loginInfo;
    }
    
    /**
     * True if any tracked class name is marked resumed; activities rejected by ActivityFilter
     * never enter the map.
     */
    public boolean isAnyActivityResumed() {
        return activityStates.containsValue(true);
    }
    
    /**
     * These callbacks run on the main thread and mutate currentActivity, activityStates and
     * callbacks, which the public methods read.
     */
    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                hasResumedActivity = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                hasResumedActivity = false;
                // Compared by identity, so destroying another instance of the same class keeps
                // currentActivity, while the callback removal below works by class name and drops
                // the entry for every instance of that class.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                if (callbacks != null) {
                    callbacks.remove(activity.getClass().getCanonicalName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                hasResumedActivity = false;
                activityStates.put(activity.getClass().getCanonicalName(), false);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only filtered activities update state, so resuming an unfiltered activity leaves
                // currentActivity on the previous one.
                if (ActivityFilter.matches(activity.getClass().getCanonicalName())) {
                    currentActivity = activity;
                    hasResumedActivity = true;
                    activityStates.put(activity.getClass().getCanonicalName(), true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                hasResumedActivity = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                hasResumedActivity = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                hasResumedActivity = false;
            }
        });
    }

}
