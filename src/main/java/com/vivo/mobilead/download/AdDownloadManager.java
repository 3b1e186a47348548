/*
 * Tracks ad app downloads by package name and routes events from the shared download library to
 * the matching AdDownload. The constructor registers one listener for the singleton's lifetime.
 * Each event is matched by download id through a linear scan, then handled as success, error,
 * pause, or any other status. Install callbacks are kept separately, one per package. A single
 * package-added receiver, registered lazily, dispatches each install to the callback for that
 * package. All map access is synchronized on the instance.
 */
package com.vivo.mobilead.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.vivo.ad.model.ADItemData;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadListener;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.view.AdInstallView;

import java.util.HashMap;
import java.util.Map;

public class AdDownloadManager {

    private static final AdDownloadManager INSTANCE = new AdDownloadManager();

    /**
     * One AdDownload per package; a later ad for the same package reuses the first entry, which
     * keeps its original itemData.
     */
    private final Map<String, AdDownload> mDownloads = new HashMap<>();
    /**
     * One callback per package; adding another for the same package replaces the earlier one.
     */
    private final Map<String, InstallCallback> mInstallCallbacks = new HashMap<>();
    private BroadcastReceiver mInstallReceiver;

    private AdDownloadManager() {
        DownloadManager.getInstance().addDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStatusChanged(DownloadInfo info, int status) {
                AdDownload download = findDownload(info.getId());
                if (download == null) {
                    return;
                }
                // Success and failure are reported before the AdDownload is told of the state
                // change. Any status that is not success, error or pause triggers
                // reportStartDownload on every such change.
                if (Downloads.Impl.isStatusSuccess(status)) {
                    download.reportSuccessDownload();
                    download.downloadSucceed(status);
                } else if (Downloads.Impl.isStatusError(status)) {
                    download.reportFailedDownload(status);
                    download.downloadFailed(status);
                } else if (Downloads.Impl.isStatusPause(status)) {
                    download.downloadPaused(status);
                } else {
                    download.reportStartDownload();
                    download.downloadStatusChanged(status);
                }
            }

            @Override
            public void onDownloadSizeChange(DownloadInfo info, long currentBytes, long totalBytes) {
                AdDownload download = findDownload(info.getId());
                if (download != null) {
                    download.downloadSizeChange(currentBytes, totalBytes);
                }
            }
        });
    }

    public static AdDownloadManager from() {
        return INSTANCE;
    }

    public synchronized AdDownload getDownload(ADItemData itemData) {
        // itemData and its normal app info must be non-null.
        String pkg = itemData.getNormalAppInfo().getAppPackage();
        AdDownload download = mDownloads.get(pkg);
        if (download == null) {
            download = new AdDownload(itemData);
            mDownloads.put(pkg, download);
        }
        return download;
    }

    public synchronized void addDownload(AdInstallView view, ADItemData itemData) {
        getDownload(itemData).addView(view);
    }

    /**
     * Linear scan over all tracked downloads. Returns null for ids that no tracked entry holds, so
     * the listener ignores those events.
     */
    private synchronized AdDownload findDownload(long downloadId) {
        for (AdDownload download : mDownloads.values()) {
            if (download.getDownloadId() == downloadId) {
                return download;
            }
        }
        return null;
    }

    /**
     * Drops the whole entry, unlike the two-argument form, which only detaches one view.
     */
    public synchronized void removeDownload(String pkg) {
        mDownloads.remove(pkg);
    }

    public synchronized void removeDownload(String pkg, AdInstallView view) {
        // A null package is tolerated here and does nothing.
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

    /**
     * Once a receiver exists, later calls return early. Nothing is registered while no context is
     * available, so the call can be retried later.
     */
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
                // The map lookup runs under the instance lock, but the callback runs outside it,
                // so it can call back into this manager without nesting locks.
                synchronized (AdDownloadManager.this) {
                    // For a package: URI, the scheme-specific part is the package name.
                    callback = data == null ? null : mInstallCallbacks.get(data.getSchemeSpecificPart());
                }
                if (callback != null) {
                    callback.onReceive(context, intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Context.RECEIVER_EXPORTED exists from API 33; older releases use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mInstallReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mInstallReceiver, filter);
        }
    }

    /**
     * Receives the raw package-added intent for the package it was registered under.
     */
    public interface InstallCallback {
        void onReceive(Context context, Intent intent);
    }
}
