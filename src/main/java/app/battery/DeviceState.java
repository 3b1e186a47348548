/*
 * Static helpers report device state: USB charging through the BatteryMonitor singleton, whether
 * ADB and developer options are on, and whether a matching network interface is up. watchBattery
 * must run before isCharging can return true.
 */
package app.battery;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class DeviceState {

    public static class Holder {
        /**
         * The field is not final, so it can be reassigned.
         */
        public static DeviceState INSTANCE = new DeviceState();
    }

    public static DeviceState getInstance() {
        return Holder.INSTANCE;
    }

    public void watchBattery(Context context) {
        BatteryMonitor.getInstance().register(context);
    }

    public DeviceState() {

    }

    public static boolean isCharging() {
        return BatteryMonitor.getInstance().isCharging();
    }

    public static boolean isAdbEnabled(Context context) {
        // A missing setting defaults to 0 and reads as false.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
    }

    public static boolean isDevelopmentSettingsEnabled(Context context) {
        // The Global constant is read through Settings.Secure.getInt, with a default of 0 when the
        // setting is absent.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
    }

    public static boolean hasUpNetworkInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Interfaces that are down or have no addresses are skipped.
                if (!networkInterface.isUp() || networkInterface.getInterfaceAddresses().size() == 0) {
                    continue;
                }

                // Both tests compare the name with the same literal, so an interface passes only
                // when its name equals it.
                if (!"".equals(networkInterface.getName()) && !"".equals(networkInterface.getName())) {
                    continue;
                }
                return true;
            }
        } catch (SocketException ignored) {
        }
        return false;
    }

}
