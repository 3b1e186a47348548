package app.bootstrap;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.assetloader.AssetFileReader;
import app.assetloader.LogUtils;
import app.assetloader.ProcessNameUtils;
import sdk.core.platform.lib.module.AdClickHandler;
import sdk.core.platform.lib.module.ApplicationHolder;
import app.sdk.callback.FinishCallback;
import app.logging.LogManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.urdlbr.EventReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkBootstrap {

    public static boolean baseContextAttached;
    public static boolean applicationCreated;
    public static boolean initialized;
    public static Activity pendingActivity;

    public static JSONArray keywordList;

    public static Options config;

    public static void init2(final Context context, @NonNull final Options options) {
        if (initialized) return;

        config = options;
        initialized = true;

        if (options != null) {
            LogManager.getInstance().setEnabled(options.isCacheEnabled());
        }
        AdError2.getInstance().setCacheEnabled(options.isCacheEnabled());

        if (pendingActivity != null) {
            AdError2.getInstance().setCurrentActivity(pendingActivity);
        }
        AdError2.getInstance().init();

        if (AdClickHandler.moduleOne != null) AdClickHandler.moduleOne.init(context);

        if (AdClickHandler.moduleEight != null) {
            AdClickHandler.moduleEight.registerFinishCallback(new FinishCallback() {
                @Override
                public void onFinish() {
                    resumeSdk(context);
                }
            });
            AdClickHandler.moduleEight.init(context);
        } else {
            startSdk(context);
        }

        if (AdClickHandler.moduleFour != null) AdClickHandler.moduleFour.init(context);
        if (AdClickHandler.moduleSix != null) AdClickHandler.moduleSix.init(context);
        if (AdClickHandler.moduleSeven != null) AdClickHandler.moduleSeven.init(context);
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.init(context);

        if (pendingActivity != null) {
            dispatchActivityCreated(pendingActivity);
            dispatchActivityResumed(pendingActivity);
            pendingActivity = null;
        }
    }

    public static void initApplication(Application application) {
        if (applicationCreated) return;
        applicationCreated = true;

        LogUtils.debugDetail(StringDecoder.decode(new byte[] {}, 255), ByteXorDecoder.decode(new byte[] {}, 250) + application);
        AdError2.getInstance().applicationOnCreate(application);

        if (AdClickHandler.moduleOne != null) AdClickHandler.moduleOne.onApplicationCreated(application);
        if (AdClickHandler.moduleTwo != null) AdClickHandler.moduleTwo.onApplicationCreated(application);
        if (AdClickHandler.moduleThree != null) AdClickHandler.moduleThree.onApplicationCreated(application);
        if (ProcessNameUtils.isMainProcess(application)) StatsReporter.reportLevel(1);
        if (AdClickHandler.moduleFour != null) AdClickHandler.moduleFour.onApplicationCreated(application);
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.onApplicationCreated(application);
        if (AdClickHandler.moduleSeven != null) AdClickHandler.moduleSeven.onApplicationCreated(application);
        if (AdClickHandler.moduleEight != null) AdClickHandler.moduleEight.onApplicationCreated(application);

        loadKeywordList(application);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) { dispatchActivityCreated(activity); }
            @Override
            public void onActivityStarted(@NonNull Activity activity) { }
            @Override
            public void onActivityResumed(@NonNull Activity activity) { dispatchActivityResumed(activity); }
            @Override
            public void onActivityPaused(@NonNull Activity activity) { dispatchActivityPaused(activity); }
            @Override
            public void onActivityStopped(@NonNull Activity activity) { }
            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) { }
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) { dispatchActivityDestroyed(activity); }
        });
    }

    public static void attachBaseContext(Application application, Context baseContext) {
        if (baseContextAttached) return;
        baseContextAttached = true;

        MultiDex.install(baseContext);

        AdError2.getInstance().applicationAttachBaseContext(application, baseContext);
        ApplicationHolder.INSTANCE.init(application);
        dispatchStart();

        if (AdClickHandler.moduleOne != null) AdClickHandler.moduleOne.attachBaseContext(application, baseContext);
        if (AdClickHandler.moduleTwo != null) AdClickHandler.moduleTwo.attachBaseContext(application, baseContext);
        if (AdClickHandler.moduleThree != null) AdClickHandler.moduleThree.attachBaseContext(application, baseContext);
        if (ProcessNameUtils.isMainProcess(application)) {
            if (AdClickHandler.moduleFour != null) AdClickHandler.moduleFour.attachBaseContext(application, baseContext);
            StatsReporter.reportLevel(0);
        }
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.attachBaseContext(application, baseContext);
        if (AdClickHandler.moduleSeven != null) AdClickHandler.moduleSeven.attachBaseContext(application, baseContext);
    }

    public static void dispatchActivityResumed(Activity activity) {
        if (!initialized) {
            pendingActivity = activity;
            return;
        }
        if (activity == null || !isTrackedActivity(activity.getLocalClassName())) return;
        AdError2.getInstance().activityOnResume(activity);
        if (AdClickHandler.moduleOne != null) AdClickHandler.moduleOne.onActivityResumed(activity);
        if (AdClickHandler.moduleTwo != null) AdClickHandler.moduleTwo.onActivityResumed(activity);
        if (AdClickHandler.moduleThree != null) AdClickHandler.moduleThree.onActivityResumed(activity);
        if (AdClickHandler.moduleFour != null) AdClickHandler.moduleFour.onActivityResumed(activity);
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.onActivityResumed(activity);
        if (AdClickHandler.moduleSix != null) AdClickHandler.moduleSix.onActivityResumed(activity);
        if (AdClickHandler.moduleSeven != null) AdClickHandler.moduleSeven.onActivityResumed(activity);
    }

    public static void dispatchActivityPaused(Activity activity) {
        if (!initialized || activity == null || !isTrackedActivity(activity.getLocalClassName())) return;
        AdError2.getInstance().activityOnPause(activity);
        if (AdClickHandler.moduleOne != null) AdClickHandler.moduleOne.onActivityPaused(activity);
        if (AdClickHandler.moduleTwo != null) AdClickHandler.moduleTwo.onActivityPaused(activity);
        if (AdClickHandler.moduleThree != null) AdClickHandler.moduleThree.onActivityPaused(activity);
        if (AdClickHandler.moduleFour != null) AdClickHandler.moduleFour.onActivityPaused(activity);
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.onActivityPaused(activity);
        if (AdClickHandler.moduleSix != null) AdClickHandler.moduleSix.onActivityPaused(activity);
        if (AdClickHandler.moduleSeven != null) AdClickHandler.moduleSeven.onActivityPaused(activity);
    }

    public static void dispatchActivityDestroyed(Activity activity) {
        if (!initialized || activity == null || !isTrackedActivity(activity.getLocalClassName())) return;
        if (AdClickHandler.moduleOne != null) AdClickHandler.moduleOne.onActivityDestroyed(activity);
        if (AdClickHandler.moduleTwo != null) AdClickHandler.moduleTwo.onActivityDestroyed(activity);
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.onActivityResult(activity, requestCode, resultCode, data);
        if (AdClickHandler.moduleFour != null) AdClickHandler.moduleFour.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.onNewIntent(intent);
    }

    // Returns false when the activity name and one of the loaded keywords contain each other.
    public static boolean isTrackedActivity(String activityName) {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[] {}, 73), StringDecoder.decode(new byte[] {}, 143) + activityName);
        String nameLower = activityName;
        if (!TextUtils.isEmpty(activityName) && keywordList != null) {
            for (int i = 0; i < keywordList.length(); i++) {
                try {
                    nameLower = nameLower.toLowerCase();
                    String keywordLower = keywordList.getString(i).toLowerCase();
                    if (TextUtils.isEmpty(keywordLower)) continue;
                    if (nameLower.contains(keywordLower) || keywordLower.contains(nameLower)) {
                        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[] {}, 24), StringDecoder.decode(new byte[] {}, 194) + nameLower);
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[] {}, 163), ByteXorDecoder.decode(new byte[] {}, 190) + nameLower);
        return true;
    }

    public static void startSdk(Context context) {
        AdError2.getInstance().setStarted(true);
        reportLaunch(context);
        if (config != null && config.isNetworkEnabled()) {
            if (AdClickHandler.moduleTwo != null) AdClickHandler.moduleTwo.init(context);
        }
        if (AdClickHandler.moduleThree != null) AdClickHandler.moduleThree.init(context);
    }

    public static void resumeSdk(Context context) {
        startSdk(context);
    }

    public static void reportLaunch(Context context) {
        LogUtils.debugTagged(StringDecoder.decode(new byte[] {}, 92), StringDecoder.decode(new byte[] {}, 178));
        EventReporter.checkEnabled();
    }

    public static void loadKeywordList(Context context) {
        String keywordStr = AssetFileReader.readAsset(ByteXorDecoder.decode(new byte[] {}, 237), context);
        try {
            JSONObject json = new JSONObject(keywordStr);
            if (json.has(StringDecoder.decode(new byte[] {}, 93))) {
                keywordList = json.getJSONArray(StringDecoder.decode(new byte[] {}, 124));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void dispatchStart() {
        if (AdClickHandler.moduleOne != null) AdClickHandler.moduleOne.start();
        if (AdClickHandler.moduleTwo != null) AdClickHandler.moduleTwo.start();
        if (AdClickHandler.moduleThree != null) AdClickHandler.moduleThree.start();
        if (AdClickHandler.moduleFour != null) AdClickHandler.moduleFour.start();
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.start();
        if (AdClickHandler.moduleSix != null) AdClickHandler.moduleSix.start();
        if (AdClickHandler.moduleSeven != null) AdClickHandler.moduleSeven.start();
    }

    public static void dispatchActivityCreated(Activity activity) {
        if (!initialized || activity == null || !isTrackedActivity(activity.getLocalClassName())) return;
        AdError2.getInstance().activityOnCreate(activity);
        if (AdClickHandler.moduleOne != null) AdClickHandler.moduleOne.onActivityCreated(activity);
        if (AdClickHandler.moduleTwo != null) AdClickHandler.moduleTwo.onActivityCreated(activity);
        if (AdClickHandler.moduleThree != null) AdClickHandler.moduleThree.onActivityCreated(activity);
        if (AdClickHandler.moduleFour != null) AdClickHandler.moduleFour.onActivityCreated(activity);
        if (AdClickHandler.moduleFive != null) AdClickHandler.moduleFive.onActivityCreated(activity);
        if (AdClickHandler.moduleSix != null) AdClickHandler.moduleSix.onActivityCreated(activity);
        if (AdClickHandler.moduleSeven != null) AdClickHandler.moduleSeven.onActivityCreated(activity);
    }

    public static void onActivityStartedStub(Activity activity) {
    }

    public static void onActivityCreatedStub(Activity activity) {
    }

    public static void onActivityPausedStub(Activity activity) {
    }
}
