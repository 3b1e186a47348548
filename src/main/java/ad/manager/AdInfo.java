/*
 * Wraps one ad's string parameter map together with its lifecycle state: a status, a timestamp, an
 * attached native ad, a close listener and a pending timeout task. Typed accessors read fixed keys
 * from the map and give an empty string or -1 when a key is missing or cannot be parsed. Lifecycle
 * methods update the status and pass the ad to the HostAdManager singleton, so notifyLoaded and
 * finish change the status before that manager sees it. Static helpers log messages, show toasts
 * from a posted runnable and fire tracking requests.
 */
package ad.manager;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;

import app.assetloader.HandlerUtils;
import app.assetloader.LogUtils;
import app.core.ad.nativead.NativeAdImpl;
import net.jalvovia.client.HttpClientManager;

public class AdInfo {
    /**
     * Status values: CHANGED is the initial and reset state, LOADED is set by markLoaded, and
     * CLOSED is set by finish.
     */
    public static final int STATUS_CHANGED = 0;
    public static final int STATUS_LOADED = 1;
    public static final int STATUS_CLOSED = 2;
    public static final int PRIMARY_KIND = 1;
    public static final String TAG = "AdInfo";

    public final HashMap<String, String> params;
    public int status = STATUS_CHANGED;
    /**
     * Set at construction and refreshed by prepare.
     */
    public long timestamp = System.currentTimeMillis();
    public NativeAdImpl nativeAd;
    public CloseListener closeListener;
    public Runnable timeoutTask;

    public AdInfo(HashMap<String, String> params) {
        // A null map is replaced with an empty one so getExtra and putExtra always have a map to
        // use; a non-null map is kept as given, so changes made to it elsewhere show up here.
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getExtra(String key) {
        String value = params.get(key);
        return value != null ? value : "";
    }

    public void putExtra(String key, String value) {
        params.put(key, value);
    }

    public int getConfigInt(String key) {
        try {
            // Trims before parsing, so " 12 " gives 12; a missing key reads as an empty string,
            // which fails to parse and returns -1, as do "abc" and values outside int range, so a
            // stored -1 cannot be told apart from a missing key.
            return Integer.parseInt(getExtra(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getId() {
        return getConfigInt("id");
    }

    public int getSlotId() {
        return getConfigInt("slotId");
    }

    public int getSubType() {
        return getConfigInt("subType");
    }

    public int getTemplateId() {
        return getConfigInt("templateId");
    }

    public int getLayoutStyle() {
        return getConfigInt("layoutStyle");
    }

    public String getAdKey() {
        return getExtra("adKey");
    }

    public String getType() {
        return getExtra("type");
    }

    public String getAdType() {
        return getExtra("adType");
    }

    public String getOpenType() {
        return getExtra("openType");
    }

    public String getStyleName() {
        return getExtra("styleName");
    }

    public String getLayoutType() {
        return getExtra("layoutType");
    }

    public String getPositionName() {
        return getExtra("positionName");
    }

    public String getPlacement() {
        return getExtra("placement");
    }

    public String getAdSource() {
        return getExtra("adSource");
    }

    public String getProvider() {
        return getExtra("provider");
    }

    public String getContent() {
        return getExtra("content");
    }

    public String getPayload() {
        return getExtra("payload");
    }

    public String getTag() {
        return getExtra("tag");
    }

    public String getPosId() {
        return getExtra("posId");
    }

    public String getAppId() {
        return getExtra("appId");
    }

    public String getExtraInfo() {
        return getExtra("extraInfo");
    }

    public boolean isInteractive() {
        // parseBoolean is true only for "true" in any letter case, so a missing key reads as
        // false.
        return Boolean.parseBoolean(getExtra("interactive"));
    }

    public boolean isVideo() {
        return Boolean.parseBoolean(getExtra("video"));
    }

    /**
     * The event name is used directly as the map key, so tracking URLs are looked up under their
     * event names.
     */
    public String getTrackingUrl(String event) {
        return getExtra(event);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public boolean matchesSlot(Object session) {
        // Only a String equal to adKey matches; when adKey is missing it reads as empty, so only
        // an empty string would match.
        return session != null && session.equals(getAdKey());
    }

    public void update(AdInfo info) {
        // Copies the other ad's params over this map, overwriting keys they share and keeping keys
        // only this one has, then copies its status; the timestamp, native ad, listener and
        // timeout task stay as they are.
        params.putAll(info.params);
        status = info.status;
    }

    public NativeAdImpl getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAdImpl nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void cancelTimeout() {
        if (timeoutTask != null) {
            // Removes the task from the main handler's queue and clears the field, so a second
            // call does nothing.
            HandlerUtils.getMainHandler().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    public void prepare() {
        timestamp = System.currentTimeMillis();
    }

    public void reset() {
        status = STATUS_CHANGED;
    }

    public void retry() {
        // The request is made again by adKey, not by the numeric id.
        HostAdManager.getInstance().requestAdById(getAdKey());
    }

    public void recordEvent(String key, String value) {
        // Events are stored in the same params map, so an event overwrites any config value under
        // the same key.
        putExtra(key, value);
    }

    public void markLoaded() {
        status = STATUS_LOADED;
    }

    public void notifyLoaded() {
        markLoaded();
        HostAdManager.getInstance().onAdStatusChanged(this);
    }

    public void notifyShown() {
        HostAdManager.getInstance().onAdShown(this);
    }

    public void notifyClick() {
        HostAdManager.getInstance().onAdClicked(this);
    }

    public void showAd() {
        HostAdManager.getInstance().onOpenSuccess(this);
    }

    public void finish() {
        // The status is set before the manager is told, so it sees CLOSED; the close listener runs
        // last and only if one is set.
        status = STATUS_CLOSED;
        HostAdManager.getInstance().onAdStatusChanged(this);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void release() {
        nativeAd = null;
        closeListener = null;
    }

    public void reportError(String code, String message) {
        reportError(code, message, "", "");
    }

    public void reportError(String code, String message, String detail, String extra) {
        // getId logs -1 when the id is missing or not numeric.
        LogUtils.debugTagged(TAG, getId() + " " + code + " " + message + " " + detail + " " + extra);
        HostAdManager.getInstance().onAdError(this, new AdError(toCode(code), message));
    }

    /**
     * Same rule as getConfigInt: "404" gives 404, and anything that cannot be parsed gives -1.
     */
    private static int toCode(String code) {
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void notifyShowFailed(String code, String message) {
        HostAdManager.getInstance().onOpenFailure(this, new AdError(toCode(code), message));
    }

    public void logWarning(String tag, String message) {
        LogUtils.debugTagged(tag, message);
    }

    public static void showToast(final String message, ToastLevel level, String placement) {
        LogUtils.debugTagged(TAG, level + " " + placement + " " + message);
        final Application application = AdController.getDefault().getApplication();
        // The message is logged first, even when no toast follows because there is no application
        // or the message is empty.
        if (application == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The toast is shown later from a posted runnable, which captures the application and
        // message as finals.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void reportEvent(String message, Event event, String placement) {
        LogUtils.debugTagged(TAG, event + " " + placement + " " + message);
    }

    public static void sendEvent(String url, EventType type, long timestamp) {
        // Logs the milliseconds since the given timestamp, e.g. 1500 when it was taken 1.5 s
        // earlier, before the URL check, so an empty URL is still logged but no request is sent.
        LogUtils.debugTagged(TAG, type + " " + (System.currentTimeMillis() - timestamp) + " " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The enum name, such as "CLOSE", is passed as the last argument of the asynchronous GET.
        HttpClientManager.getInstance().getAsync(url, null, null, type.name());
    }

    public interface CloseListener {
        void onClose();
    }

    public enum ToastLevel {
        INFO,
        ERROR
    }

    public enum Event {
        removed,
        show,
        failed,
        ready,
        expired,
        close,
        click
    }

    public enum EventType {
        CLOSE,
        SKIP,
        DISMISS
    }
}
