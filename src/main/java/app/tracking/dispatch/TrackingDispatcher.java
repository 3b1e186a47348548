/*
 * Chooses and runs one of three startup sequences for statistics reporting, and forwards events
 * and a listener to ReportManager. startSession tests the primary check before the optional one,
 * so a device passing both takes the full path and neither gets the basic one. Each path restores
 * ReportManager state first, then subscribes ConfigSync in its own mode and starts one further
 * component. Failures are printed and swallowed, so a throw in an early step skips the later steps
 * of that path without reaching the caller.
 */
package app.tracking.dispatch;

import app.listener.OnTextListener;
import app.listener.ReportManager;
import app.startup.sync.AppLauncher;
import app.startup.sync.ConfigLoader;
import app.startup.sync.ConfigSync;
import app.startup.sync.DeviceReporter;
import app.text.bytes.StringDecoder;
import app.util.messages.click.TrackingChannelSlots;

import com.device.DeviceInfo;

import java.util.HashMap;

public class TrackingDispatcher {

    public static TrackingDispatcher instance;

    public static TrackingDispatcher getInstance() {
        if (instance == null) {
            instance = new TrackingDispatcher();
        }
        return instance;
    }

    /**
     * 统计埋点控制分发器
     */
    public void startSession() {
        try {
            if (isPrimaryEnabled()) {
                startFull();
            } else if (isOptionalEnabled()) {
                startAlternate();
            } else {
                startBasic();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void startBasic() {
        try {
            ReportManager.getInstance().restoreState();

            ConfigSync.getInstance().subscribeChannel();

            DeviceReporter.getInstance().start();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void startFull() {
        try {
            ReportManager.getInstance().restoreState();

            ConfigSync.getInstance().subscribeResume();

            ConfigLoader.getInstance().reportStart();


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both checks need the device id to contain a decoded marker and the matching
     * TrackingChannelSlots data to be non-null; if either fails, startSession falls through to the
     * next option.
     */
    public final boolean isOptionalEnabled() {
        return DeviceInfo.getDeviceId().contains(StringDecoder.decode(new byte[]{}, 137))
                && TrackingChannelSlots.optionalData != null;
    }

    public final boolean isPrimaryEnabled() {
        return DeviceInfo.getDeviceId().contains(StringDecoder.decode(new byte[]{}, 227))
                && TrackingChannelSlots.primaryData != null;
    }

    public void sendEvent(String str, HashMap<String, String> exampleEventHashMap) {
        ReportManager.getInstance().dispatchEvent(str, exampleEventHashMap);
    }

    public void startAlternate() {
        try {
            ReportManager.getInstance().restoreState();

            ConfigSync.getInstance().subscribeStart();

            AppLauncher.getInstance().start();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void addListener(OnTextListener listener) {
        ReportManager.getInstance().setListener(listener);
    }
}
