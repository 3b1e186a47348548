package com.vivo.mobilead.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.view.AdInstallView;

import java.util.HashMap;
import java.util.Map;

public class AdDownloadManager {

    private static final AdDownloadManager INSTANCE = new AdDownloadManager();

    private final Map<String, AdDownload> mDownloads = new HashMap<>();
    private final Map<String, InstallCallback> mInstallCallbacks = new HashMap<>();
    private BroadcastReceiver mInstallReceiver;

    public static AdDownloadManager from() {
        return INSTANCE;
    }

    public synchronized void addDownload(AdInstallView view, ADItemData itemData) {
        String pkg = itemData.getNormalAppInfo().getAppPackage();
        AdDownload download = mDownloads.get(pkg);
        if (download == null) {
            download = new AdDownload(itemData);
            mDownloads.put(pkg, download);
        }
        download.addView(view);
    }

    public synchronized void removeDownload(String pkg) {
        mDownloads.remove(pkg);
    }

    public synchronized void removeDownload(String pkg, AdInstallView view) {
        AdDownload download = pkg == null ? null : mDownloads.get(pkg);
        if (download != null) {
            download.removeView(view);
        }
    }

    public synchronized void addInstallCallback(String pkg, InstallCallback callback) {
        mInstallCallbacks.put(pkg, callback);
    }

    public synchronized void removeInstallCallback(String pkg) {
        mInstallCallbacks.remove(pkg);
    }

    public synchronized void registerInstall() {
        Context context = VivoAdHelper.from().getContext();
        if (mInstallReceiver != null || context == null) {
            return;
        }
        mInstallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                InstallCallback callback;
                synchronized (AdDownloadManager.this) {
                    callback = data == null ? null : mInstallCallbacks.get(data.getSchemeSpecificPart());
                }
                if (callback != null) {
                    callback.onReceive(context, intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mInstallReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mInstallReceiver, filter);
        }
    }

    public interface InstallCallback {
        void onReceive(Context context, Intent intent);
    }
}
