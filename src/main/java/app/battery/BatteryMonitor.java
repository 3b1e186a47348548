/*
 * Tracks whether the device is charging over USB by listening for battery-changed broadcasts. The
 * receiver rewrites the public charging field on each broadcast, and isCharging reads it. The
 * value stays false until register has been called with a Context, and it also stays false if
 * registration throws.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which counts as not charging. A full battery counts as
            // charging, but the flag becomes true only on USB power, so status FULL with AC power
            // stores false.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, - 1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            if (isCharging) {
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, - 1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                charging = usbCharge;
            } else {
                charging = false;
            }
        }
    };

    /**
     * INSTANCE is created when Holder is first initialized, which the JVM does once, on the first
     * getInstance call.
     */
    public static class Holder {
        public static final BatteryMonitor INSTANCE = new BatteryMonitor();
    }

    public static BatteryMonitor getInstance() {
        return Holder.INSTANCE;
    }

    public boolean charging = false;

    /**
     * Each call registers the same receiver again, and nothing in this class unregisters it.
     */
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 注册BroadcastReceiver
        try {
            context.registerReceiver(receiver, intentFilter);
        } catch (Throwable ignored) {

        }
    }

    public boolean isCharging() {
        return charging;
    }

}
