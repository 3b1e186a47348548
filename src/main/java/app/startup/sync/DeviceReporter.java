/*
 * Lazily created singleton whose start call initializes the event pipeline with the context held
 * by the ad SDK holder.
 */
package app.startup.sync;

import app.bootstrap.AdSdkHolder;
import app.remoteconfig.EventPipeline;

public class DeviceReporter {
    private static DeviceReporter instance;

    public static DeviceReporter getInstance() {
        if (instance == null) {
            instance = new DeviceReporter();
        }
        return instance;
    }

    public void start() {
        EventPipeline.getInstance().init(AdSdkHolder.getInstance().getContext());
    }
}
