/*
 * Keeps one process-wide record of the foreground Activity, of full-screen ad containers laid over
 * it, and of ad records by id so later clicks can find them. Lifecycle hooks set the Application
 * and track the Activity; when it changes or is destroyed the cached containers are dropped, since
 * they belong to the old Activity's content view. Ads arrive through showAdIfReady or showAdView,
 * which store the AdInfo first and pass it to NativeAdManager only when canShow allows. Views
 * reach the screen through a ViewHost whose bindView puts them in the container named by a key.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ad.nativead.manager.NativeAdManager;
import app.assetloader.LogUtils;
import app.core.ad.nativead.NativeAdBase;
import app.core.ad.nativead.NativeAdImpl;
import app.sdk.toast.ViewUtil;

public class AdController {
    public static final String TAG = "AdController";
    private static final AdController INSTANCE = new AdController();

    public Application application;
    public Activity currentActivity;
    /**
     * Keyed by AdInfo.getId(); a second record with the same id replaces the first.
     */
    public final SparseArray<AdInfo> adInfos = new SparseArray<>();
    /**
     * One full-screen FrameLayout per key, valid only for currentActivity.
     */
    public final HashMap<String, FrameLayout> adLayouts = new HashMap<>();
    public final NativeAdManager nativeAdManager = new NativeAdManager();

    public static AdController getDefault() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        this.application = application;
    }

    public void applicationOnCreate(Application application) {
        this.application = application;
    }

    public void activityOnCreate(Activity activity) {
        setCurrentActivity(activity);
    }

    public void activityOnResume(Activity activity) {
        setCurrentActivity(activity);
    }

    public void activityOnPause(Activity activity) {
        LogUtils.debugTagged(TAG, String.valueOf(activity));
    }

    public void activityOnDestroy(Activity activity) {
        // Destroying an Activity that is no longer current, such as the old one after a new one
        // resumed, leaves the newer state untouched.
        if (currentActivity == activity) {
            currentActivity = null;
            adLayouts.clear();
        }
    }

    /**
     * Clearing on change keeps getAdLayout from returning a container attached to an earlier
     * Activity's window; resuming the same Activity keeps them.
     */
    private void setCurrentActivity(Activity activity) {
        if (currentActivity != activity) {
            currentActivity = activity;
            adLayouts.clear();
        }
    }

    /**
     * Creates the container lazily over the Activity's content at MATCH_PARENT size; returns null
     * when nothing is cached and no Activity is current.
     */
    public ViewGroup getAdLayout(String key) {
        FrameLayout layout = adLayouts.get(key);
        if (layout == null && currentActivity != null) {
            layout = new FrameLayout(currentActivity);
            layout.setTag(key);
            currentActivity.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adLayouts.put(key, layout);
        }
        return layout;
    }

    public void addViewToAdLayout(View view, String key) {
        ViewGroup layout = getAdLayout(key);
        if (layout == null) {
            LogUtils.debugTagged(TAG, key);
            return;
        }
        // Android rejects adding a view that already has a parent, so it is detached from any
        // earlier container first.
        ViewUtil.removeFromParent(view);
        layout.addView(view);
        layout.setVisibility(View.VISIBLE);
    }

    public ViewHost createAdListener(final AdInfo info) {
        // getActivity reads the current Activity at call time, so a host made before a resume sees
        // the newer Activity.
        return new ViewHost() {
            @Override
            public Activity getActivity() {
                return getCurrentActivity();
            }

            @Override
            public void bindView(View view, String key) {
                addViewToAdLayout(view, key);
            }
        };
    }

    public List<AdInfo> parseAdList(String json) {
        List<AdInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // A single object is wrapped, so {"id":"7"} is parsed as [{"id":"7"}]; a null or empty
            // string gives an empty list.
            JSONArray array = new JSONArray(json.trim().startsWith("[") ? json : "[" + json + "]");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                HashMap<String, String> params = new HashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns every value into text, so 5 becomes "5".
                    params.put(key, object.optString(key));
                }
                list.add(new AdInfo(params));
            }
        } catch (JSONException e) {
            // Only the JSONArray constructor can throw here, so malformed input gives an empty
            // list.
            LogUtils.debugWithThrowable(TAG, json, e);
        }
        return list;
    }

    public AdInfo getAdInfo(int id) {
        return adInfos.get(id);
    }

    public NativeAdBase getAdView(AdInfo info) {
        return info.getNativeAd();
    }

    public boolean canShow(AdInfo info) {
        return info != null && info.getStatus() != AdInfo.STATUS_CLOSED && currentActivity != null;
    }

    public void showAdIfReady(AdInfo info, ViewHost host) {
        // Stored even when canShow is false, so AdRouter can still find the record by id.
        adInfos.put(info.getId(), info);
        if (canShow(info)) {
            info.notifyLoaded();
            nativeAdManager.dispatchNativeAd(info, host);
        }
    }

    public void showAdView(NativeAdBase nativeAd, ViewHost host) {
        AdInfo info = nativeAd.getAdInfo();
        // Only a NativeAdImpl is attached to the record; other NativeAdBase types leave its stored
        // ad unchanged.
        if (nativeAd instanceof NativeAdImpl) {
            info.setNativeAd((NativeAdImpl) nativeAd);
        }
        adInfos.put(info.getId(), info);
        if (canShow(info)) {
            info.notifyLoaded();
            nativeAdManager.openEmbeddedAd(nativeAd, host);
        }
    }
}
