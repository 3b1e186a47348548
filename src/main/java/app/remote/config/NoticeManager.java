package app.remote.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import app.assetloader.DeviceUtils;
import app.assetloader.DeviceUtils2;
import app.bootstrap.AdSdkHolder;

public class NoticeManager {
    private static NoticeManager instance;

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public String getExtraValue(String key) {
        RemoteConfig config = AdSdkHolder.getInstance().getRemoteConfig();
        if (config != null) {
            for (RemoteConfig.ConfigEntry entry : config.entries) {
                if (entry.extras != null && entry.extras.containsKey(key)) {
                    return entry.extras.get(key);
                }
            }
        }
        return "";
    }

    public String getContent() {
        RemoteConfig config = AdSdkHolder.getInstance().getRemoteConfig();
        return config == null ? "" : config.getNotice();
    }

    public int getTabIndex() {
        Context context = AdSdkHolder.getInstance().getContext();
        return context != null && DeviceUtils2.isLandscape(context)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void applyStatusBar(Activity activity) {
        DeviceUtils.setFullScreenImmersive(activity);
    }
}
