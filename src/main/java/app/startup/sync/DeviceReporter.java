package app.startup.sync;

import app.bootstrap.AdSdkHolder;
import app.remoteconfig.AppInfo;

public class DeviceReporter {
    private static DeviceReporter instance;

    public static DeviceReporter getInstance() {
        if (instance == null) {
            instance = new DeviceReporter();
        }
        return instance;
    }

    public void start() {
        AppInfo.getInstance().init(AdSdkHolder.getInstance().getContext());
    }
}
