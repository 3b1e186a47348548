/*
 * Implements the ad event callback by forwarding nearly every call to static members of
 * LaunchHelper, so the enabled flag, progress callback and logging state live there and not in
 * this object. init must run before the session is used: it initializes and starts LaunchHelper,
 * creates the splash controller, then registers a listener on the ad SDK holder. When a splash ad
 * becomes READY, the listener loads the ad config only if a config alias lookup matches an
 * expected value, and always logs a debug line whose text depends on LaunchHelper.enabled.
 */
package app.launch;

import app.assetloader.ConfigManager;
import app.assetloader.LogUtils;
import app.bootstrap.AdKind;
import app.bootstrap.AdSdkHolder;
import app.bootstrap.AdState;
import app.sdk.callback.ProgressCallback;
import app.sdk.event.AdEventCallback;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.razerdp.annotations.modules.ServiceImpl;

import org.json.JSONObject;

@ServiceImpl
public class LogServiceImpl implements AdEventCallback {
    /**
     * Null until init runs; getSession and the READY listener read it through this field.
     */
    public SplashAdController session;

    @Override
    public boolean isEnabled() {
        return LaunchHelper.enabled;
    }

    @Override
    public void writeLog(int level, String tag) {
        LaunchHelper.writeLog(level, tag);
    }

    @Override
    public boolean isSupported(String tag) {
        return LaunchHelper.matchesTag(tag);
    }

    @Override
    public JSONObject buildPayload(String category, boolean reportAll) {
        return LaunchHelper.buildPayload(category, reportAll);
    }

    @Override
    public int compareVersion(String v1, String v2) {
        return LaunchHelper.compareVersion(v1, v2);
    }

    @Override
    public boolean checkCondition(boolean matched, String v1, String v2) {
        return LaunchHelper.checkCondition(matched, v1, v2);
    }

    @Override
    public void reportEvent(ProgressCallback cb, int level, String category, String content) {
        // Stores cb in LaunchHelper's static state first, so the callback is in place before
        // processEvent handles this event.
        LaunchHelper.setProgressCallback(cb);
        LaunchHelper.processEvent(null, level, category, content);
    }

    @Override
    public void logMessage(int level, String category, String content) {
        LaunchHelper.processEvent(null, level, category, content);
    }

    @Override
    public void init() {
        LaunchHelper.init();
        // LaunchHelper is initialized before it is started.
        LaunchHelper.start();
        // Assigned before the listener is registered, so the listener finds a session whenever it
        // fires after this init.
        session = new SplashAdController();
        AdSdkHolder.getInstance().registerCallback(new AdSdkHolder.AdStateListener() {
            @Override
            public void onStateChanged(AdKind type, AdState state) {
                if (type == AdKind.SPLASH && state == AdState.READY) {
                    // Both sides of the comparison come from the byte decoders; only an exact,
                    // case-sensitive match triggers loadAdConfig.
                    if (ConfigManager.getInstance(AdSdkHolder.getInstance().getContext()).resolveAlias(StringDecoder.decode(new byte[]{}, 190)).equals(ByteXorDecoder.decode(new byte[]{}, 56))) {
                        getSession(LogServiceImpl.this).loadAdConfig();
                    }
                    LogUtils.debug(SplashAdController.TAG, LaunchHelper.enabled ? ByteXorDecoder.decode(new byte[]{}, 44) : StringDecoder.decode(new byte[]{}, 5));
                }
            }
        });
        // Loads the config right away when LaunchHelper is already enabled, without waiting for a
        // READY splash state.
        if (LaunchHelper.enabled) {
            session.loadAdConfig();
        }
    }

    /**
     * Gets session.
     *
     * @param service the service
     * @return the session
     */
    public static SplashAdController getSession(LogServiceImpl service) {
        // Static accessor the anonymous listener uses to reach this instance's field; it returns
        // null if init has not run.
        return service.session;
    }
}
