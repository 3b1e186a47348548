/*
 * Coordinates ad requests and ad lifecycle events for the host app through one process-wide
 * instance. Application and activity lifecycle calls are forwarded to AdController.
 * applicationOnCreate also loads an asset-based exclusion list and registers callbacks that count
 * started activities not on that list, so checkReload can request an ad when the app returns from
 * the background after the 15 s window. requestAdWithSize gets an ad string through
 * AdNativeBridge, parses it into AdInfo entries with AdController and shows the first entry.
 * Status, click, open and error callbacks fan out to the registered listeners, to AdDispatcher and
 * to the first OverlayController whose session matches the ad.
 */
package ad.manager;

import app.ads.config.ImageInfoLoader;
import app.assetloader.AssetFileReader;
import app.assetloader.ConfigManager;
import app.assetloader.LogUtils;
import app.assetloader.HandlerUtils;
import app.assetloader.StringCodec;
import app.bootstrap.AdSdkHolder;
import app.init.config.ConfigReporter;
import app.sdk.singleton.SingletonBase;
import app.sdk.toast.ViewUtil;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adbridge.AdNativeBridge;
import com.deviceid.DeviceIdentity;
import com.yh.emkp.vivo.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ad.nativead.NativeAdBase;
import app.ads.sdk.common.click.AdEventCallbackHolder;

/**
 * getInstance returns the shared instance kept by SingletonBase for this class. All counters and
 * flags below are shared between the lifecycle callbacks, the ad callbacks and checkReload.
 */
public class HostAdManager extends SingletonBase {
    /**
     * Set true when the last counted activity stops while no interactive ad is open and appVisible
     * is false. It is cleared by checkReload, by creating an excluded activity, or by destroying
     * an activity while the started count is zero.
     */
    public boolean pendingCheck;
    /**
     * Public flag that is read only by the stop callback; while it is true, pendingCheck is never
     * set.
     */
    public boolean appVisible;
    /**
     * Start of the 15 s reload window. init stamps it, and checkReload stamps it if it is still
     * zero.
     */
    public long firstStopTime;
    /**
     * Stays null until loadConfig finds the array. While it is null, isKeywordAllowed accepts
     * every name.
     */
    public JSONArray excludedKeywords;
    public List<AdEventListener> eventListeners;
    public List<AdOpenListener> openListeners;
    /**
     * Number of started activities that pass isKeywordAllowed. The stop callback only decrements
     * it when it is above zero.
     */
    public int startedCount;
    /**
     * Once this is true, nothing in this class resets it, so later checkReload calls skip the time
     * test.
     */
    public boolean reloadDelayElapsed;
    /**
     * Raised in onAdShown for interactive ads and lowered on close, never below zero. While it is
     * nonzero, pendingCheck cannot be set.
     */
    public int pendingInteractiveCount;
    /**
     * Matched against ads by session, or by slot id against getOrder. Most callbacks act on the
     * first match only, while delayedUpdate loads every controller whose order matches.
     */
    public final ArrayList<OverlayController> overlays;
    /**
     * Tip view added by onAdShown. Each new tip replaces this reference, and hideOverlayIfNeeded
     * detaches the view it currently holds.
     */
    public View overlayView;

    /**
     * Starts with no exclusion list, empty listener lists, and every counter, flag and timestamp
     * at zero or false.
     */
    public HostAdManager() {
        new HashMap<>();
        overlays = new ArrayList<OverlayController>();
        this.excludedKeywords = null;
        this.eventListeners = new ArrayList<AdEventListener>();
        this.openListeners = new ArrayList<AdOpenListener>();
        this.startedCount = 0;
        this.reloadDelayElapsed = false;
        this.firstStopTime = 0L;
        this.pendingCheck = false;
        this.pendingInteractiveCount = 0;
    }

    /**
     * Post-decrement returns the value before the change. For example, a count of 1 returns 1 and
     * leaves 0; the lifecycle callback ignores the result and rereads the count.
     */
    public static int decrementStartedCount(final HostAdManager controller) {
        return controller.startedCount--;
    }

    /**
     * The static accessors below let the anonymous lifecycle callbacks read and change the
     * instance state.
     */
    public static int getPendingInteractiveCount(final HostAdManager controller) {
        return controller.pendingInteractiveCount;
    }

    public static boolean isPendingCheck(final HostAdManager controller) {
        return controller.pendingCheck;
    }

    /**
     * Post-increment, so the returned value is the count before adding one.
     */
    public static int incrementStartedCount(final HostAdManager controller) {
        return controller.startedCount++;
    }

    public static boolean isAppVisible(final HostAdManager controller) {
        return controller.appVisible;
    }

    public static ArrayList getOverlays(final HostAdManager controller) {
        return controller.overlays;
    }

    /**
     * Delegates to isKeywordAllowed; a true result means the activity name matches no excluded
     * keyword.
     */
    public static boolean isActivityAllowed(final HostAdManager controller, final String s) {
        return controller.isKeywordAllowed(s);
    }

    public static int getStartedCount(final HostAdManager controller) {
        return controller.startedCount;
    }

    public static HostAdManager getInstance() {
        return (HostAdManager) SingletonBase.getInstance(HostAdManager.class);
    }

    /**
     * The assignment expression yields the new value, so this returns the flag it just stored.
     */
    public static boolean setPendingCheck(final HostAdManager controller, final boolean pendingCheck) {
        return controller.pendingCheck = pendingCheck;
    }

    public void canShow(final AdInfo adInfo) {
        AdController.getDefault().canShow(adInfo);
    }

    public void onActivityDestroy(final Activity activity) {
        AdController.getDefault().activityOnDestroy(activity);
    }

    /**
     * Maps state 0 to loading, 1 to show, 2 to open success and 3 to open failure, calling the
     * same method on every open listener. Any other state notifies no one, and errorCode is passed
     * on only for state 3.
     */
    public void dispatchOpenState(int state, int errorCode) {
        if (this.openListeners != null) {
            for (AdOpenListener listener : this.openListeners) {
                switch (state) {
                    default:
                        continue;
                    case 0:
                        listener.onAdLoading();
                        continue;
                    case 1:
                        listener.onAdShow();
                        continue;
                    case 2:
                        listener.onAdOpenSuccess();
                        continue;

                    case 3:
                        listener.onAdOpenFail(errorCode);

                }
            }
        }
    }

    /**
     * Each listener receives onNativeLoaded, and ImageInfoLoader runs after each listener call
     * when adInfo is non-null. With no listeners registered, the image info is never loaded here.
     */
    public void notifyNativeLoaded(AdInfo adInfo) {
        if (this.eventListeners.size() > 0) {
            for (AdEventListener listener : this.eventListeners) {
                listener.onNativeLoaded(adInfo);

                if (adInfo != null && adInfo != null) {
                    ImageInfoLoader.loadImageInfo(adInfo);
                }
            }
        }
    }

    public void addOpenListener(final AdOpenListener adOpenListener) {
        this.registerOpenListener(adOpenListener);
    }

    /**
     * Returns true when the key was consumed, either because it contains the blocking marker or
     * because an ad was parsed and handed to showAdIfReady. It returns false when the risk flag is
     * 0, when no ad string is produced, or when parsing yields no entries.
     */
    public boolean requestAdWithSize(String key, int width, int height, int x, int y) {
        String message2 = ByteXorDecoder.decode(new byte[]{}, 200) + key;
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 121), message2);
        // A risk flag of 0 stops the request before any bridge call or payload work.
        final int riskFlag = DeviceIdentity.getRiskFlag();
        if (riskFlag == 0) {
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 54));
            return false;
        }
        // A key containing this marker string only tells the bridge it is blocked, and reports
        // success without requesting anything.
        if (key.contains(ByteXorDecoder.decode(new byte[]{}, 79))) {
            AdNativeBridge.markBlocked();
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 41), ByteXorDecoder.decode(new byte[]{}, 142));
            return true;
        }
        JSONObject payload = null;
        String key3;
        boolean allowed;
        boolean validated;
        JSONObject buildPayload;
        // With a callback installed, the callback decides support and builds the payload. allowed
        // is then overwritten with the bridge's reportEvent result, so the later status choice
        // depends on that report and not on isSupported.
        if (AdEventCallbackHolder.eventCallback != null) {
            allowed = AdEventCallbackHolder.eventCallback.isSupported(key);
            key3 = AdNativeBridge.encodeEventKey(key);
            buildPayload = AdEventCallbackHolder.eventCallback.buildPayload(key3, allowed);
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 93), (buildPayload != null) ? buildPayload.toString() : "");
            final boolean reportEvent = AdNativeBridge.reportEvent(key, (buildPayload != null) ? buildPayload.toString() : "");
            validated = AdEventCallbackHolder.eventCallback.checkCondition(allowed, key, key3);
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 93) + reportEvent + ByteXorDecoder.decode(new byte[]{}, 206) + validated);
            allowed = reportEvent;
            payload = buildPayload;
        } else {
            // Without a callback, payload stays null, and the request goes through requestNativeAd
            // further down.
            validated = false;
            allowed = false;
        }
        // Payload path: the key, size and position are added to the callback's JSON, along with a
        // status field, and the string returned by encryptPayload becomes the ad string.
        if (payload != null) {
            try {
                payload.put(StringDecoder.decode(new byte[]{}, 116), key);
                payload.put(ByteXorDecoder.decode(new byte[]{}, 162), width);
                payload.put(ByteXorDecoder.decode(new byte[]{}, 51), height);
                payload.put(StringDecoder.decode(new byte[]{}, 13), x);
                payload.put(StringDecoder.decode(new byte[]{}, 29), y);
                // One specific key always gets a fixed status value. Every other key gets one of
                // two values, chosen by whether both allowed and validated are true.
                if (key.equals(StringDecoder.decode(new byte[]{90, 81, 70, 113, 78, 86, 103, 114, 84, 66, 78, 114, 87, 65, 100, 111, 72, 87, 107, 61, 10}, 22))) {
                    payload.put(ByteXorDecoder.decode(new byte[]{}, 57), ByteXorDecoder.decode(new byte[]{-114, -66}, 191));
                } else {
                    payload.put(ByteXorDecoder.decode(new byte[]{}, 36), (allowed && validated) ? ByteXorDecoder.decode(new byte[]{}, 147) : ByteXorDecoder.decode(new byte[]{}, 85));
                }
                key3 = AdNativeBridge.encryptPayload(payload.toString());
            } catch (Exception ex) {
                key3 = "";
            }
        } else {
            try {
                // Direct native request, used when no payload was built; the trailing argument is
                // always 0 here.
                key3 = AdNativeBridge.requestNativeAd(key, width, height, x, y, 0);
            } catch (Exception ex2) {
                key3 = "";
            }
        }
        // key3 now holds the ad string from either path, not the encoded event key.
        if (key3 != null && key3.length() > 0) {
            final List<AdInfo> parseAdList = AdController.getDefault().parseAdList(key3);
            AdInfo element = null;
            if (parseAdList != null) {
                // Only the first parsed entry is shown. The raw ad string is kept in its extras.
                if (parseAdList.size() >= 1) {
                    element = parseAdList.get(0);
                    element.putExtra(ByteXorDecoder.decode(new byte[]{}, 120), key3);
                }
            }
            if (element != null) {
                String message3 = StringDecoder.decode(new byte[]{}, 2) + element.getAdKey();
                LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 66), message3);
                // For two ad types, or for one specific key, the key is recorded as handled and
                // the size and position are stored as strings in the extras.
                if (ByteXorDecoder.decode(new byte[]{}, 70).equals(element.getType()) || ByteXorDecoder.decode(new byte[]{}, 196).equals(element.getType()) || key.equals(StringDecoder.decode(new byte[]{}, 195))) {
                    this.markHandled(key);
                    Log.i(ByteXorDecoder.decode(new byte[]{}, 181), ByteXorDecoder.decode(new byte[]{}, 248));
                    element.putExtra(StringDecoder.decode(new byte[]{}, 99), "" + width);
                    element.putExtra(ByteXorDecoder.decode(new byte[]{}, 231), "" + height);
                    element.putExtra(StringDecoder.decode(new byte[]{}, 250), "" + x);
                    element.putExtra(ByteXorDecoder.decode(new byte[]{}, 166), "" + y);
                }
                // reset runs before the provider check, so the provider-specific extras below are
                // added afterwards.
                element.reset();
                // One provider, compared without regard to case, also gets size and position under
                // a separate set of extra keys.
                if (element.getProvider().equalsIgnoreCase(ByteXorDecoder.decode(new byte[]{}, 103))) {
                    element.putExtra(StringDecoder.decode(new byte[]{}, 164), String.valueOf(width));
                    element.putExtra(StringDecoder.decode(new byte[]{}, 167), String.valueOf(height));
                    element.putExtra(StringDecoder.decode(new byte[]{}, 247), String.valueOf(x));
                    element.putExtra(StringDecoder.decode(new byte[]{}, 122), String.valueOf(y));
                }
                // Shows the ad with a listener that AdController builds for this same entry.
                AdController.getDefault().showAdIfReady(element, AdController.getDefault().createAdListener(element));
                return true;
            }
        }
        // Reached when the ad string is empty or when parsing produced no usable entry.
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 45), StringDecoder.decode(new byte[]{}, 43) + key + StringDecoder.decode(new byte[]{}, 191));
        return false;
    }

    public void registerListener(final AdEventListener adEventListener) {
        this.addListener(adEventListener);
    }

    /**
     * Sends the constant STATUS_CHANGED instead of the ad's own status, unlike onAdStatusChanged.
     */
    public void notifyStatus(AdInfo adInfo) {
        for (final AdEventListener adEventListener : this.eventListeners) {
            adEventListener.onStatusChanged(adInfo, AdInfo.STATUS_CHANGED);
        }
    }

    /**
     * Called on every resume, but it acts only when pendingCheck is set, and it clears the flag
     * first, so one background period gives at most one reload. For example, if init ran at t=0
     * and the app resumes at t=10 s, then 10000 < 15000 and nothing is requested; a qualifying
     * resume at t=20 s marks the delay elapsed.
     */
    public void checkReload() {
        final String message = StringDecoder.decode(new byte[]{}, 177) + this.pendingCheck;
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 17), message);
        if (this.pendingCheck) {
            this.pendingCheck = false;
            if (!this.reloadDelayElapsed) {
                if (this.firstStopTime == 0L) {
                    this.firstStopTime = System.currentTimeMillis();
                }
                // The delay counts as elapsed after 15 s, or when the clock went backwards.
                if (System.currentTimeMillis() - this.firstStopTime >= 15000L || this.firstStopTime > System.currentTimeMillis()) {
                    this.reloadDelayElapsed = true;
                }
            }
            final String message2 = ByteXorDecoder.decode(new byte[]{}, 224) + this.reloadDelayElapsed;
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 71), message2);
            // Once the delay has elapsed, both the slot check and the bridge's resume decision
            // must agree before an ad is requested and the pending queue is flushed.
            if (this.reloadDelayElapsed && this.isNativeEnabled(StringDecoder.decode(new byte[]{}, 4))) {
                final boolean shouldReloadOnResume = AdNativeBridge.shouldReloadOnResume();
                if (shouldReloadOnResume) {
                    this.requestAdById(StringDecoder.decode(new byte[]{}, 64));
                    this.flushPendingAds();
                }
            }
        }
    }

    public void markHandled(String key) {
        AdNativeBridge.recordHandled(key);
    }

    /**
     * Height is always passed as 0.
     */
    public boolean requestAd(final String s, final int width, final int x, final int y) {
        return this.requestAdWithSize(s, width, 0, x, y);
    }

    /**
     * The asset path is built from two aliases resolved by ConfigManager, joined with a separator.
     * An empty asset returns early and leaves excludedKeywords unchanged.
     */
    public final void loadConfig(final Context context) {
        final String configJson = AssetFileReader.readAsset(ConfigManager.getInstance(context).resolveAlias(ByteXorDecoder.decode(new byte[]{}, 54)) + StringDecoder.decode(new byte[]{}, 155) + ConfigManager.getInstance(context).resolveAlias(ByteXorDecoder.decode(new byte[]{}, 81)), context);
        final String message = StringDecoder.decode(new byte[]{}, 85) + configJson;
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 154), message);
        try {
            if (TextUtils.isEmpty(configJson)) {
                return;
            }
            // The asset text is decoded by StringCodec before JSON parsing. A JSONException is
            // only printed; other exceptions reach the caller.
            final String str = StringCodec.decode(configJson);
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 210), ByteXorDecoder.decode(new byte[]{}, 214) + str);
            final JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has(ByteXorDecoder.decode(new byte[]{}, 122))) {
                this.excludedKeywords = jsonObject.getJSONArray(ByteXorDecoder.decode(new byte[]{}, 150));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when the name and any non-empty list entry contain each other, ignoring case.
     * For example, with the list ["splash"], the name "SplashActivity" lowers to "splashactivity",
     * which contains "splash", so the result is false.
     */
    public final boolean isKeywordAllowed(final String s) {
        final String message = ByteXorDecoder.decode(new byte[]{}, 58) + s;
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 69), message);
        // An empty or null name, or a missing list, always counts as allowed.
        if (!TextUtils.isEmpty(s)) {
            if (this.excludedKeywords != null) {
                for (int i = 0; i < this.excludedKeywords.length(); ++i) {
                    try {
                        final String lowerCase = s.toLowerCase();
                        final String lowerCase2 = this.excludedKeywords.getString(i).toLowerCase();
                        // The match runs both ways, so a short name such as "spl" is also
                        // rejected, because "splash" contains it. Entries that cannot be read are
                        // printed and skipped.
                        if (!TextUtils.isEmpty(lowerCase2) && (lowerCase.contains(lowerCase2) || lowerCase2.contains(lowerCase))) {
                            return false;
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    public void activityOnCreate(final Activity activity) {
        AdController.getDefault().activityOnCreate(activity);
    }

    public void activityOnPause(final Activity activity) {
        AdController.getDefault().activityOnPause(activity);
    }

    /**
     * The resume is forwarded to AdController first; then checkReload may request an ad.
     */
    public void activityOnResume(final Activity activity) {
        AdController.getDefault().activityOnResume(activity);
        checkReload();
    }

    public void applicationAttachBaseContext(final Application application, final Context context) {
        AdController.getDefault().applicationAttachBaseContext(application, context);
    }

    /**
     * loadConfig runs before the callbacks are registered, so the exclusion list is in place when
     * the first activity events are counted.
     */
    public void applicationOnCreate(Application application) {
        AdController.getDefault().applicationOnCreate(application);
        this.loadConfig(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                // Creating an excluded activity cancels any pending reload check.
                if (!HostAdManager.isActivityAllowed(HostAdManager.this, activity.getLocalClassName())) {
                    if (HostAdManager.isPendingCheck(HostAdManager.this)) {
                        HostAdManager.setPendingCheck(HostAdManager.this, false);
                    }
                }
            }

            public void onActivityDestroyed(@NonNull Activity activity) {
                // A destroy that happens while no counted activity is started also cancels the
                // pending check.
                if (HostAdManager.getStartedCount(HostAdManager.this) == 0) {
                    HostAdManager.setPendingCheck(HostAdManager.this, false);
                }
            }

            public void onActivityPaused(@NonNull Activity activity) {
            }

            public void onActivityResumed(@NonNull Activity activity) {
            }

            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            public void onActivityStarted(@NonNull Activity activity) {
                // Only activities that pass the keyword filter are counted, which keeps start and
                // stop symmetric.
                if (HostAdManager.isActivityAllowed(HostAdManager.this, activity.getLocalClassName())) {
                    HostAdManager.incrementStartedCount(HostAdManager.this);
                }
            }

            public void onActivityStopped(@NonNull Activity activity) {
                // The greater-than-zero guard keeps the count from going negative when a stop has
                // no matching counted start.
                if (HostAdManager.getStartedCount(HostAdManager.this) > 0 && HostAdManager.isActivityAllowed(HostAdManager.this, activity.getLocalClassName())) {
                    HostAdManager.decrementStartedCount(HostAdManager.this);
                    // This callback is the only place the pending check is armed: the count has
                    // just reached zero, no interactive ad is open, and the app is not marked
                    // visible.
                    if (HostAdManager.getStartedCount(HostAdManager.this) == 0 && HostAdManager.getPendingInteractiveCount(HostAdManager.this) == 0 && !HostAdManager.isAppVisible(HostAdManager.this)) {
                        HostAdManager.setPendingCheck(HostAdManager.this, true);
                    }
                }
            }
        });
    }

    // Returns the activity of the first record whose flag field is false, found via reflection.
    public Activity getActivity() {
        Activity activity = null;
        try {
            // The class, method and field names come from constants decoded at run time. The
            // static method's result holds a map, and its values are scanned as records.
            final Class<?> forName = Class.forName(ByteXorDecoder.decode(new byte[]{}, 165));
            final Object invoke = forName.getMethod(StringDecoder.decode(new byte[]{}, 84)).invoke(null);
            Field declaredField = forName.getDeclaredField(ByteXorDecoder.decode(new byte[]{}, 63));
            declaredField.setAccessible(true);
            final Iterator<?> iterator = ((Map<?, ?>) declaredField.get(invoke)).values().iterator();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                final Class<?> entryClass = next.getClass();
                declaredField = entryClass.getDeclaredField(StringDecoder.decode(new byte[]{}, 232));
                declaredField.setAccessible(true);
                // The first record whose boolean field is false wins, in the map's iteration
                // order. If none matches, or a listed reflection exception occurs, the method
                // returns null; other runtime exceptions are not caught.
                if (!declaredField.getBoolean(next)) {
                    declaredField = entryClass.getDeclaredField(ByteXorDecoder.decode(new byte[]{}, 245));
                    declaredField.setAccessible(true);
                    activity = (Activity) declaredField.get(next);
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex2) {
            ex2.printStackTrace();
        } catch (IllegalAccessException ex3) {
            ex3.printStackTrace();
        } catch (InvocationTargetException ex4) {
            ex4.printStackTrace();
        } catch (NoSuchFieldException ex5) {
            ex5.printStackTrace();
        }
        return activity;
    }

    /**
     * Stamping firstStopTime here measures the 15 s window from init rather than from the first
     * checkReload.
     */
    public void init() {
        this.firstStopTime = System.currentTimeMillis();
        AdNativeBridge.initBridge();
    }

    public final void registerOpenListener(final AdOpenListener adOpenListener) {
        this.openListeners.add(adOpenListener);
    }

    /**
     * Removes the first controller equal to the argument; a controller that is not in the list is
     * ignored.
     */
    public void removeAdSlot(final OverlayController overlayController) {
        this.overlays.remove(overlayController);
    }

    /**
     * Stores codedKey in the ad's extras, then asks AdController to show the view. The view host
     * supplies AdController's current activity and adds views to the ad layout registered under
     * the given key.
     */
    public void showNativeAd(final NativeAdBase nativeAdBase, String codedKey) {
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 20));
        // A null ad object or a missing AdInfo only logs, and nothing is shown.
        if (nativeAdBase != null && nativeAdBase.getAdInfo() != null) {
            AdInfo adInfo = nativeAdBase.getAdInfo();
            final String message = ByteXorDecoder.decode(new byte[]{}, 88) + adInfo;
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 21), message);
            adInfo.putExtra(ByteXorDecoder.decode(new byte[]{}, 125), codedKey);
            AdController.getDefault().showAdView(nativeAdBase, new ViewHost() {
                @Override
                public Activity getActivity() {
                    return AdController.getDefault().getCurrentActivity();
                }

                @Override
                public void bindView(View view, String key) {
                    AdController.getDefault().addViewToAdLayout(view, key);
                }
            });
            return;
        }
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 91));
    }

    /**
     * GONE hides the layout but keeps it attached. A key with no registered layout is ignored.
     */
    public void hideAd(String key) {
        ViewGroup layout = AdController.getDefault().adLayouts.get(key);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The map is serialized as one flat JSON object string before it is passed to the bridge.
     */
    public void setDeeplinkParams(Map<String, String> params) {
        AdNativeBridge.setDeeplinkParams(new JSONObject(params).toString());
    }

    /**
     * The result comes straight from the bridge; nothing in this class interprets the value.
     */
    public int getHideAdFlag() {
        return AdNativeBridge.getHideAdFlag();
    }

    /**
     * s must be non-null. Only two specific values detach the current overlayView from its parent.
     */
    public void hideOverlayIfNeeded(final String s) {
        s.hashCode();
        if (s.equals(ByteXorDecoder.decode(new byte[]{}, 120)) || s.equals(ByteXorDecoder.decode(new byte[]{}, 236))) {
            ViewUtil.removeFromParent(this.overlayView);
        }
    }

    /**
     * Called after each click. It acts only for one provider and excludes one type, using the ad
     * content as a slot key.
     */
    public final void handleAdEvent(final AdInfo info) {
        if (TextUtils.equals(info.getProvider(), ByteXorDecoder.decode(new byte[]{}, 165)) && !TextUtils.equals(info.getType(), StringDecoder.decode(new byte[]{}, 17))) {
            final String s = info.getContent();
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 7) + info.getId(), ByteXorDecoder.decode(new byte[]{}, 183) + s);
            final StringBuilder sb = new StringBuilder(s);
            // A suffix is appended only to non-empty content that does not already contain the
            // marker, so repeated handling does not add the suffix twice.
            if (!TextUtils.isEmpty(s) && !s.contains(StringDecoder.decode(new byte[]{}, 130))) {
                sb.append(StringDecoder.decode(new byte[]{}, 176));
            }
            final String string = sb.toString();
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 44) + info.getId(), StringDecoder.decode(new byte[]{}, 103) + string);
            // The original content is marked as handled, but the follow-up request uses the
            // suffixed string, 1500 ms later on the handler.
            if (this.isNativeEnabled(string)) {
                LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 52) + info.getId(), StringDecoder.decode(new byte[]{}, 189) + s + ByteXorDecoder.decode(new byte[]{}, 50));
                this.markHandled(s);
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 59) + info.getId(), ByteXorDecoder.decode(new byte[]{}, 220) + string + ByteXorDecoder.decode(new byte[]{}, 144));
                        HostAdManager.this.requestAdById(string);
                    }
                }, 1500L);
            } else {
                LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 161) + info.getId(), ByteXorDecoder.decode(new byte[]{}, 132) + string + ByteXorDecoder.decode(new byte[]{}, 225));
            }
        }
    }

    public void flushPendingAds() {
        AdNativeBridge.flushQueue();
    }

    /**
     * A risk flag of 0 disables every slot; otherwise the bridge decides for the given slot.
     */
    public boolean isNativeEnabled(final String s) {
        final int riskFlag = DeviceIdentity.getRiskFlag();
        if (riskFlag == 0) {
            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 73));
            return false;
        }
        return AdNativeBridge.isSlotAllowed(s);
    }

    /**
     * Listeners first receive the ad's own status. Then a closed ad releases an interactive count
     * and closes the overlay with the matching session, while a loaded ad is matched to an overlay
     * by slot id against order.
     */
    public void onAdStatusChanged(final AdInfo adInfo) {
        if (this.eventListeners.size() > 0) {
            for (final AdEventListener adEventListener : this.eventListeners) {
                adEventListener.onStatusChanged(adInfo, adInfo.getStatus());
            }
        }
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 92) + adInfo.getStatus());
        if (adInfo.getStatus() == AdInfo.STATUS_CLOSED) {
            // The decrement is floored at zero, so an extra close cannot make the count negative
            // and block future reload checks.
            if (adInfo.isInteractive() && this.pendingInteractiveCount > 0) {
                --this.pendingInteractiveCount;
            }
            AdDispatcher.getInstance().notifyDestroyed(adInfo);
            final Iterator<OverlayController> iterator = this.overlays.iterator();
            while (iterator.hasNext()) {
                final OverlayController overlayController = iterator.next();
                if (overlayController == null || !adInfo.matchesSlot(overlayController.getSession())) {
                    continue;
                }
                overlayController.close();
                break;
            }
        } else if (adInfo.getStatus() == AdInfo.STATUS_LOADED) {
            AdDispatcher.getInstance().notifyLoaded(adInfo);
            final Iterator<OverlayController> iterator = this.overlays.iterator();
            while (iterator.hasNext()) {
                final OverlayController overlayController = iterator.next();
                if (overlayController == null || adInfo.getSlotId() != overlayController.getOrder()) {
                    continue;
                }
                overlayController.ensureLoaded(adInfo);
                break;
            }
        }
    }

    /**
     * After 10 ms, every overlay whose order equals id loads info, while the list is locked; the
     * load end is reported by name afterwards.
     */
    public void delayedUpdate(final int id, final String name, final AdInfo info) {
        ((HandlerUtils) null).postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (overlays) {
                    for (final OverlayController overlayController : overlays) {
                        if (overlayController != null && overlayController.getOrder() == id) {
                            overlayController.load(info);
                        }
                    }
                }
                AdDispatcher.getInstance().notifyLoadEnd(name);
            }
        }, 10L);
    }

    /**
     * A null ad is ignored. Otherwise, in order: the click goes to the bridge, to every listener,
     * to the first matching overlay, to the dispatcher, and finally to handleAdEvent, which may
     * schedule a follow-up request.
     */
    public void onAdClicked(final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        AdNativeBridge.reportClick(adInfo.getAdKey());
        if (this.eventListeners.size() > 0) {
            for (final AdEventListener adEventListener : this.eventListeners) {
                adEventListener.onClicked(adInfo);
            }
        }
        final Iterator<OverlayController> iterator = this.overlays.iterator();
        while (iterator.hasNext()) {
            final OverlayController overlayController = iterator.next();
            if (overlayController != null && adInfo.matchesSlot(overlayController.getSession())) {
                overlayController.notifyError();
                break;
            }
        }
        AdDispatcher.getInstance().notifyClicked(adInfo);
        this.handleAdEvent(adInfo);
    }

    public void onOpenFailure(final AdInfo adInfo, final AdError adError2) {
        // The bridge receives the enum ordinal, so reordering the OpenStatus constants changes the
        // number it reports.
        AdNativeBridge.reportOpenStatus(adInfo.getAdKey(), OpenStatus.FAILED.ordinal());
        // The dispatcher's render listener and the first matching overlay both receive the same
        // error object before the listeners are told.
        AdDispatcher.getInstance().notifyRenderListener(adInfo, adError2);
        final Iterator<OverlayController> iterator = this.overlays.iterator();
        while (iterator.hasNext()) {
            final OverlayController overlayController = iterator.next();
            if (overlayController != null && adInfo.matchesSlot(overlayController.getSession())) {
                overlayController.notifyFailure(adError2);
                break;
            }
        }

        for (final AdEventListener adEventListener : this.eventListeners) {
            adEventListener.onOpenResult(adInfo, OpenStatus.FAILED, adError2);
        }
    }

    /**
     * Only the first overlay with a matching session is notified; the dispatcher's load listener
     * is always told.
     */
    public void onAdError(final AdInfo adInfo, final AdError adError2) {
        for (final OverlayController overlayController : HostAdManager.this.overlays) {
            if (overlayController != null && adInfo.matchesSlot(overlayController.getSession())) {
                overlayController.notifyAction(adError2);
                break;
            }
        }
        AdDispatcher.getInstance().notifyLoadListener(adInfo, adError2);
    }

    public void onOpenSuccess(final AdInfo adInfo) {
        // Reports the SUCCESS ordinal, dismisses the first matching overlay, and passes a null
        // error to every listener.
        AdNativeBridge.reportOpenStatus(adInfo.getAdKey(), OpenStatus.SUCCESS.ordinal());
        AdDispatcher.getInstance().onAdDismissed(adInfo);
        final Iterator<OverlayController> iterator = this.overlays.iterator();
        while (iterator.hasNext()) {
            final OverlayController overlayController = iterator.next();
            if (overlayController != null && adInfo.matchesSlot(overlayController.getSession())) {
                overlayController.dismiss();
                break;
            }
        }
        for (final AdEventListener adEventListener : this.eventListeners) {
            adEventListener.onOpenResult(adInfo, OpenStatus.SUCCESS, null);
        }
        final String type = adInfo.getType();
        type.hashCode();
        // Two ad types also reset ConfigReporter after a successful open.
        if (type.equals(ByteXorDecoder.decode(new byte[]{}, 177)) || type.equals(StringDecoder.decode(new byte[]{}, 218))) {
            ConfigReporter.reset();
        }
    }

    public void addListener(final AdEventListener adEventListener) {
        this.eventListeners.add(adEventListener);
    }

    /**
     * Requests with zero size and position; checkReload and the delayed click follow-up both use
     * this path.
     */
    public boolean requestAdById(String key) {
        return this.requestAdWithSize(key, 0, 0, 0, 0);
    }

    /**
     * The show reaches the dispatcher and the first overlay with a matching session. An
     * interactive ad raises pendingInteractiveCount, which the closed status lowers again.
     */
    public void onAdShown(AdInfo info) {
        AdDispatcher.getInstance().dispatchShow(info);
        for (final OverlayController controller : this.overlays) {
            if (controller != null && info.matchesSlot(controller.getSession())) {
                controller.show();
                break;
            }
        }
        if (info != null && info.isInteractive()) {
            ++this.pendingInteractiveCount;
        }
        // A tip view is added only when a specific extra is present and the type is one of two
        // values. The activity comes from getActivity, with AdSdkHolder's top activity as the
        // fallback.
        if (info != null && !TextUtils.isEmpty(info.getExtra(ByteXorDecoder.decode(new byte[]{}, 228)))) {
            final String type = info.getType();
            type.hashCode();
            if (type.equals(ByteXorDecoder.decode(new byte[]{}, 127)) || type.equals(ByteXorDecoder.decode(new byte[]{}, 234))) {
                Activity topActivity;
                if ((topActivity = this.getActivity()) == null) {
                    topActivity = AdSdkHolder.getInstance().getTopActivity();
                }
                final String message = StringDecoder.decode(new byte[]{}, 109) + topActivity;
                LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 209), message);
                // Without any activity, the tip is skipped, but the show and count updates above
                // have already happened.
                if (topActivity == null) {
                    return;
                }
                // The inflated layout fills the parent, and its tip text is taken from another
                // extra of the same ad.
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                final View inflate = topActivity.getLayoutInflater().inflate(R.layout.sb1, null);
                this.overlayView = inflate;
                final TextView textView = (TextView) inflate.findViewById(R.id.tv_tip);
                topActivity.addContentView(this.overlayView, layoutParams);
                textView.setText(info.getExtra(StringDecoder.decode(new byte[]{}, 133)));
            }
        }
    }

    /**
     * Receives the four states that dispatchOpenState maps from 0 to 3; only onAdOpenFail carries
     * a code.
     */
    public interface AdOpenListener {
        void onAdLoading();

        void onAdShow();

        void onAdOpenSuccess();

        void onAdOpenFail(int i);
    }

    /**
     * Receives status changes, clicks, native loads, and open results with their OpenStatus and
     * error; the error is null on success.
     */
    public interface AdEventListener {
        void onStatusChanged(AdInfo adInfo, int i);

        void onClicked(AdInfo adInfo);

        void onNativeLoaded(AdInfo adInfo);

        void onOpenResult(AdInfo adInfo, OpenStatus status, AdError error);
    }
}
