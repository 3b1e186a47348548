/*
 * Routes Android application and activity lifecycle events to a fixed set of optional module slots
 * in ModuleSlots, calling each one only when it is non-null, and in most paths notifying
 * LifecycleHub first. The host calls attachBaseContext, then initApplication, then init2, and each
 * of these is guarded by its own static flag so repeat calls do nothing. Activity callbacks pass
 * through isTrackedActivity, which drops activities whose names match a keyword list read from an
 * asset. A resume that arrives before init2 is parked in pendingActivity and replayed at the end
 * of init2 as a create followed by a resume.
 */
package app.bootstrap;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;
import app.assetloader.AssetFileReader;
import app.assetloader.LogUtils;
import app.assetloader.ProcessNameUtils;
import sdk.core.platform.lib.module.ModuleSlots;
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

    /**
     * Set on the first attachBaseContext call, so any later call returns at once.
     */
    public static boolean baseContextAttached;
    /**
     * Set on the first initApplication call, so any later call returns at once.
     */
    public static boolean applicationCreated;
    /**
     * Set by init2 before any module init runs. The created, resumed, paused and destroyed
     * dispatchers check it; dispatchActivityResult and dispatchNewIntent do not.
     */
    public static boolean initialized;
    /**
     * Holds at most one activity. Each resume before init2 overwrites it, so only the latest one
     * is replayed, and init2 clears it after the replay.
     */
    public static Activity pendingActivity;

    /**
     * Filled by loadKeywordList. While it is null, isTrackedActivity accepts every name.
     */
    public static JSONArray keywordList;

    /**
     * The Options passed to init2. startSdk reads isNetworkEnabled from it, so moduleTwo.init is
     * skipped while it is null.
     */
    public static Options config;

    /**
     * Runs once. initialized is set before any module runs, so the replay at the end passes the
     * dispatch guards. If moduleEight is present, startSdk waits for its FinishCallback through
     * resumeSdk; otherwise startSdk runs inline before modules four, six, seven and five are
     * initialized.
     */
    public static void init2(final Context context, @NonNull final Options options) {
        if (initialized) return;

        config = options;
        initialized = true;

        if (options != null) {
            LogManager.getInstance().setEnabled(options.isCacheEnabled());
        }
        LifecycleHub.getInstance().setCacheEnabled(options.isCacheEnabled());

        // Gives the parked activity to LifecycleHub before its init, so the hub has a current
        // activity from the start.
        if (pendingActivity != null) {
            LifecycleHub.getInstance().setCurrentActivity(pendingActivity);
        }
        LifecycleHub.getInstance().init();

        if (ModuleSlots.moduleOne != null) ModuleSlots.moduleOne.init(context);

        // When moduleEight is present, startSdk runs only through this callback, so if onFinish
        // never fires, moduleTwo and moduleThree are not initialized by this class.
        if (ModuleSlots.moduleEight != null) {
            ModuleSlots.moduleEight.registerFinishCallback(new FinishCallback() {
                @Override
                public void onFinish() {
                    resumeSdk(context);
                }
            });
            ModuleSlots.moduleEight.init(context);
        } else {
            startSdk(context);
        }

        if (ModuleSlots.moduleFour != null) ModuleSlots.moduleFour.init(context);
        if (ModuleSlots.moduleSix != null) ModuleSlots.moduleSix.init(context);
        if (ModuleSlots.moduleSeven != null) ModuleSlots.moduleSeven.init(context);
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.init(context);

        // Replays the parked activity now that initialized is true; without this, an activity
        // resumed before init2 would never reach the modules. The replay still goes through
        // isTrackedActivity.
        if (pendingActivity != null) {
            dispatchActivityCreated(pendingActivity);
            dispatchActivityResumed(pendingActivity);
            pendingActivity = null;
        }
    }

    /**
     * Runs once. Notifies LifecycleHub, then modules one, two, three, four, five, seven and eight,
     * skipping moduleSix. Level 1 is reported only in the main process. The keyword list is loaded
     * before the callbacks are registered, so the filter is ready for the first activity event.
     */
    public static void initApplication(Application application) {
        if (applicationCreated) return;
        applicationCreated = true;

        LogUtils.debugDetail(StringDecoder.decode(new byte[] {}, 255), ByteXorDecoder.decode(new byte[] {}, 250) + application);
        LifecycleHub.getInstance().applicationOnCreate(application);

        if (ModuleSlots.moduleOne != null) ModuleSlots.moduleOne.onApplicationCreated(application);
        if (ModuleSlots.moduleTwo != null) ModuleSlots.moduleTwo.onApplicationCreated(application);
        if (ModuleSlots.moduleThree != null) ModuleSlots.moduleThree.onApplicationCreated(application);
        if (ProcessNameUtils.isMainProcess(application)) StatsReporter.reportLevel(1);
        if (ModuleSlots.moduleFour != null) ModuleSlots.moduleFour.onApplicationCreated(application);
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.onApplicationCreated(application);
        if (ModuleSlots.moduleSeven != null) ModuleSlots.moduleSeven.onApplicationCreated(application);
        if (ModuleSlots.moduleEight != null) ModuleSlots.moduleEight.onApplicationCreated(application);

        loadKeywordList(application);

        // Only the created, resumed, paused and destroyed events are forwarded; started, stopped
        // and save-state are ignored.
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

    /**
     * Runs once. MultiDex.install comes first so that classes in secondary dex files can load
     * before any module code runs. dispatchStart calls start on every module before any module's
     * attachBaseContext. moduleFour attaches, and level 0 is reported, only in the main process;
     * moduleSix and moduleEight get no attach call.
     */
    public static void attachBaseContext(Application application, Context baseContext) {
        if (baseContextAttached) return;
        baseContextAttached = true;

        MultiDex.install(baseContext);

        LifecycleHub.getInstance().applicationAttachBaseContext(application, baseContext);
        ApplicationHolder.INSTANCE.init(application);
        dispatchStart();

        if (ModuleSlots.moduleOne != null) ModuleSlots.moduleOne.attachBaseContext(application, baseContext);
        if (ModuleSlots.moduleTwo != null) ModuleSlots.moduleTwo.attachBaseContext(application, baseContext);
        if (ModuleSlots.moduleThree != null) ModuleSlots.moduleThree.attachBaseContext(application, baseContext);
        if (ProcessNameUtils.isMainProcess(application)) {
            if (ModuleSlots.moduleFour != null) ModuleSlots.moduleFour.attachBaseContext(application, baseContext);
            StatsReporter.reportLevel(0);
        }
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.attachBaseContext(application, baseContext);
        if (ModuleSlots.moduleSeven != null) ModuleSlots.moduleSeven.attachBaseContext(application, baseContext);
    }

    /**
     * Before init2, stores the activity and returns without filtering. After init2, null or
     * untracked activities are dropped. moduleEight receives no resume.
     */
    public static void dispatchActivityResumed(Activity activity) {
        if (!initialized) {
            pendingActivity = activity;
            return;
        }
        if (activity == null || !isTrackedActivity(activity.getLocalClassName())) return;
        LifecycleHub.getInstance().activityOnResume(activity);
        if (ModuleSlots.moduleOne != null) ModuleSlots.moduleOne.onActivityResumed(activity);
        if (ModuleSlots.moduleTwo != null) ModuleSlots.moduleTwo.onActivityResumed(activity);
        if (ModuleSlots.moduleThree != null) ModuleSlots.moduleThree.onActivityResumed(activity);
        if (ModuleSlots.moduleFour != null) ModuleSlots.moduleFour.onActivityResumed(activity);
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.onActivityResumed(activity);
        if (ModuleSlots.moduleSix != null) ModuleSlots.moduleSix.onActivityResumed(activity);
        if (ModuleSlots.moduleSeven != null) ModuleSlots.moduleSeven.onActivityResumed(activity);
    }

    /**
     * Unlike a resume, a pause that arrives before init2 is dropped rather than parked.
     */
    public static void dispatchActivityPaused(Activity activity) {
        if (!initialized || activity == null || !isTrackedActivity(activity.getLocalClassName())) return;
        LifecycleHub.getInstance().activityOnPause(activity);
        if (ModuleSlots.moduleOne != null) ModuleSlots.moduleOne.onActivityPaused(activity);
        if (ModuleSlots.moduleTwo != null) ModuleSlots.moduleTwo.onActivityPaused(activity);
        if (ModuleSlots.moduleThree != null) ModuleSlots.moduleThree.onActivityPaused(activity);
        if (ModuleSlots.moduleFour != null) ModuleSlots.moduleFour.onActivityPaused(activity);
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.onActivityPaused(activity);
        if (ModuleSlots.moduleSix != null) ModuleSlots.moduleSix.onActivityPaused(activity);
        if (ModuleSlots.moduleSeven != null) ModuleSlots.moduleSeven.onActivityPaused(activity);
    }

    /**
     * Only moduleOne and moduleTwo receive destroy events, and LifecycleHub is not told.
     */
    public static void dispatchActivityDestroyed(Activity activity) {
        if (!initialized || activity == null || !isTrackedActivity(activity.getLocalClassName())) return;
        if (ModuleSlots.moduleOne != null) ModuleSlots.moduleOne.onActivityDestroyed(activity);
        if (ModuleSlots.moduleTwo != null) ModuleSlots.moduleTwo.onActivityDestroyed(activity);
    }

    /**
     * Has no initialized or keyword check, so results reach moduleFive and then moduleFour even
     * before init2.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.onActivityResult(activity, requestCode, resultCode, data);
        if (ModuleSlots.moduleFour != null) ModuleSlots.moduleFour.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Only moduleFive receives the intent; the activity is not passed on.
     */
    public static void dispatchNewIntent(Activity activity, Intent intent) {
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.onNewIntent(intent);
    }

    // Returns false when the activity name and one of the loaded keywords contain each other.
    public static boolean isTrackedActivity(String activityName) {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[] {}, 73), StringDecoder.decode(new byte[] {}, 143) + activityName);
        String nameLower = activityName;
        // A null or empty name skips the loop and counts as tracked, as does any name when
        // keywordList is null.
        if (!TextUtils.isEmpty(activityName) && keywordList != null) {
            for (int i = 0; i < keywordList.length(); i++) {
                try {
                    // Lowercasing happens inside the loop, so matching ignores case. For example,
                    // "ui.AdActivity" with keyword "ad" becomes "ui.adactivity", which contains
                    // "ad", so the method returns false.
                    nameLower = nameLower.toLowerCase();
                    String keywordLower = keywordList.getString(i).toLowerCase();
                    // Empty keywords are skipped, because every string contains the empty string
                    // and would match every activity.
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

    /**
     * Marks LifecycleHub as started and reports the launch. moduleTwo initializes only when config
     * is non-null with networking enabled, while moduleThree initializes whenever it is present.
     */
    public static void startSdk(Context context) {
        LifecycleHub.getInstance().setStarted(true);
        reportLaunch(context);
        if (config != null && config.isNetworkEnabled()) {
            if (ModuleSlots.moduleTwo != null) ModuleSlots.moduleTwo.init(context);
        }
        if (ModuleSlots.moduleThree != null) ModuleSlots.moduleThree.init(context);
    }

    /**
     * Target of moduleEight's finish callback; it has the same effect as calling startSdk
     * directly.
     */
    public static void resumeSdk(Context context) {
        startSdk(context);
    }

    public static void reportLaunch(Context context) {
        LogUtils.debugTagged(StringDecoder.decode(new byte[] {}, 92), StringDecoder.decode(new byte[] {}, 178));
        EventReporter.checkEnabled();
    }

    /**
     * Reads an asset as text and keeps the JSON array found in it. On a JSONException, keywordList
     * keeps its previous value, which is null on the first load.
     */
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

    /**
     * Calls start on modules one through seven in order; moduleEight has no start call. It is
     * called from attachBaseContext before any module's attachBaseContext.
     */
    public static void dispatchStart() {
        if (ModuleSlots.moduleOne != null) ModuleSlots.moduleOne.start();
        if (ModuleSlots.moduleTwo != null) ModuleSlots.moduleTwo.start();
        if (ModuleSlots.moduleThree != null) ModuleSlots.moduleThree.start();
        if (ModuleSlots.moduleFour != null) ModuleSlots.moduleFour.start();
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.start();
        if (ModuleSlots.moduleSix != null) ModuleSlots.moduleSix.start();
        if (ModuleSlots.moduleSeven != null) ModuleSlots.moduleSeven.start();
    }

    /**
     * Uses the same guards as pause. LifecycleHub is notified first, then modules one through
     * seven in order; moduleEight is not called.
     */
    public static void dispatchActivityCreated(Activity activity) {
        if (!initialized || activity == null || !isTrackedActivity(activity.getLocalClassName())) return;
        LifecycleHub.getInstance().activityOnCreate(activity);
        if (ModuleSlots.moduleOne != null) ModuleSlots.moduleOne.onActivityCreated(activity);
        if (ModuleSlots.moduleTwo != null) ModuleSlots.moduleTwo.onActivityCreated(activity);
        if (ModuleSlots.moduleThree != null) ModuleSlots.moduleThree.onActivityCreated(activity);
        if (ModuleSlots.moduleFour != null) ModuleSlots.moduleFour.onActivityCreated(activity);
        if (ModuleSlots.moduleFive != null) ModuleSlots.moduleFive.onActivityCreated(activity);
        if (ModuleSlots.moduleSix != null) ModuleSlots.moduleSix.onActivityCreated(activity);
        if (ModuleSlots.moduleSeven != null) ModuleSlots.moduleSeven.onActivityCreated(activity);
    }

    /**
     * Empty hooks: calling this one or the two below has no effect.
     */
    public static void onActivityStartedStub(Activity activity) {
    }

    public static void onActivityCreatedStub(Activity activity) {
    }

    public static void onActivityPausedStub(Activity activity) {
    }
}
