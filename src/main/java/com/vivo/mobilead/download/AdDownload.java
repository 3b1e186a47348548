/*
 * Drives one ad app's download from the first click through install. click() picks start, resume,
 * pause or install from the current status, and the download manager is driven on a background
 * thread. Status callbacks update mStatus and refresh every registered AdInstallView on the UI
 * thread. A failure cancels the task, deletes the file and schedules a restart 15 seconds later,
 * giving up on the fifth failure. A verified success launches the system installer, then waits for
 * a package callback or a 15-minute timeout; either way completeInstall or failInstall detaches
 * this object from AdDownloadManager.
 */
package com.vivo.mobilead.download;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.provider.VIVOFileProvider;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AppBackgroundManager;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.unified.base.view.AdInstallView;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.MD5Util;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdDownload {

    /**
     * Delay before mRunnable runs after a failure: 15 * 1000 = 15000 ms.
     */
    private static final long INTERVAL = 15 * 1000L; // 下载失败重试间隔

    /**
     * Copy-on-write so the UI-thread loops can iterate while other threads add, remove or clear
     * views without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<AdInstallView> mViews = new CopyOnWriteArrayList<>();
    private String mUrl;      // 下载链接
    private String mIconUrl;  // 图标链接
    private String mAppName;  // 应用名称
    private String mPkgName; // 包名

    /**
     * Counts failure-triggered restarts; incremented only in mRunnable and reset to zero only by
     * cancel().
     */
    private final AtomicInteger mRetryCount = new AtomicInteger(0);
    /**
     * Last status passed in by the download callbacks; 190 is the idle value that isInit,
     * enableClick and getDownloadStatus test, and it is restored after install handling or when
     * retries run out.
     */
    private int mStatus = 190;

    /**
     * Click guards: start, resume and pause flags are set when click() dispatches and cleared
     * together in downloadStatusChanged, so repeated taps before the next status change are
     * ignored; the install flag is cleared as soon as installApp returns.
     */
    private final AtomicBoolean mAtomicInstall = new AtomicBoolean(false);
    private final AtomicBoolean mAtomicResume = new AtomicBoolean(false);
    private final AtomicBoolean mAtomicPause = new AtomicBoolean(false);
    private final AtomicBoolean mAtomicStart = new AtomicBoolean(false);

    private ADItemData mAdItemData; // 广告数据

    /**
     * Either the id returned by DownloadManager.start or an existing task found by queryTask; -1
     * from queryTask means no existing task.
     */
    private long mDownloadId;

    /**
     * Generated once in the constructor, so start, resume, pause and completion reports of this
     * object share one id.
     */
    private String mTaskId; // 每次下载有一个taskId标识
    /**
     * Moves from NO_INSTALL to INSTALLING in installApp, then to INSTALLED or back to NO_INSTALL
     * in completeInstall or failInstall.
     */
    private int mInstallStatus = NO_INSTALL;
    /**
     * Sent with resume and start reports; replaced by the caller's value only when a click starts
     * or resumes a download.
     */
    private int mClickArea = 9;
    private int mPopup = 1;

    // 下载数据上报
    private volatile boolean isReportStart = false; // 上报点击开始下载
    /**
     * Each report flag lets its report fire at most once per object; volatile so a flag set on one
     * thread is visible to the others.
     */
    private volatile boolean isReportFailed = false; // 上报点击下载失败
    private volatile boolean isReportSuccess = false; // 上报下载成功

    /**
     * Install timeout for mInstallRunnable: 15 * 60 * 1000 = 900000 ms.
     */
    private static final long INSTALL_TIME = 15 * 60 * 1000L; // 假定下载安装为15分钟
    private static final int NO_INSTALL = 0; // 无安装行为
    private static final int INSTALLING = 1; // 安装中
    private static final int INSTALLED = 2; // 已安装

    /**
     * A null argument returns early, leaving every field, including mTaskId, null; the URL and app
     * fields are filled only when normal app info is present.
     */
    public AdDownload(ADItemData adItemData) {
        if (adItemData == null) {
            return;
        }
        mAdItemData = adItemData;
        NormalAppInfo appInfo = adItemData.getNormalAppInfo();
        if (appInfo != null) {
            mUrl = appInfo.getDownloadUrl();
            mIconUrl = appInfo.getIconUrl();
            mAppName = appInfo.getName();
            mPkgName = appInfo.getAppPackage();
        }
        mTaskId = MD5Util.createReqId();
    }

    /**
     * Null and already-registered views are ignored, so each view is refreshed once per update.
     */
    public void addView(AdInstallView view) {
        if (view == null) {
            return;
        }
        if (mViews.contains(view)) {
            return;
        }
        mViews.add(view);
    }

    public void removeView(AdInstallView view) {
        if (view == null) {
            return;
        }
        mViews.remove(view);
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    /**
     * True for every status other than idle 190 and success, so paused and error statuses also
     * count as downloading.
     */
    public boolean isDownloading() {
        return !Downloads.Impl.isStatusSuccess(mStatus) && mStatus != 190;
    }

    public boolean isInit() {
        return mStatus == 190;
    }

    /**
     * Clicks are accepted only when idle, paused or finished; while running or failed, this
     * returns false.
     */
    public boolean enableClick() {
        return mStatus == 190
                || Downloads.Impl.isStatusPause(mStatus)
                || Downloads.Impl.isStatusSuccess(mStatus);
    }

    /**
     * The lookup runs off the UI thread. An existing task for the URL and package is resumed and
     * reported as 192. Otherwise a new task is created and the start toast is posted to the UI
     * thread.
     */
    public void start() {
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                mDownloadId = DownloadUtil.queryTask(mUrl, mPkgName);
                if (mDownloadId != -1) {
                    resume();
                    downloadStatusChanged(192);
                } else {
                    doStart();
                    ThreadUtils.uiExecute(new Runnable() {
                        @Override
                        public void run() {
                            showStartToast(mAppName);
                        }
                    });
                }
            }
        });
    }

    /**
     * Used by the retry path: creates a new task directly, with no lookup of an existing task and
     * no toast.
     */
    public void reStart() {
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                doStart();
            }
        });

    }

    /**
     * Passes the URL, a file name derived from the package name and the package name to
     * DownloadManager.start, whose return becomes mDownloadId. Any exception goes to
     * downloadFailed(495), so a failed start enters the same retry path as a failed download.
     */
    private void doStart() {
        try {
            ContentValues values = new ContentValues();
            values.put(ByteXorDecoder.decode(new byte[]{}, 94), mUrl);
            values.put(StringDecoder.decode(new byte[]{}, 127), ByteXorDecoder.decode(new byte[]{}, 157));
            values.put(ByteXorDecoder.decode(new byte[]{}, 176), DownloadUtil.getFileName(mPkgName));
            values.put(StringDecoder.decode(new byte[]{}, 6), 3);
            values.put(StringDecoder.decode(new byte[]{}, 246), mPkgName);
            mDownloadId = DownloadManager.getInstance().start(values);
        } catch (Exception e) {
            downloadFailed(495);
        }

    }

    /**
     * Skipped once isDownloadSuccess holds, which needs both the success status and a verified
     * file.
     */
    public void pause() {
        if (isDownloadSuccess(mStatus)) {
            return;
        }
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().pause(mDownloadId);
            }
        });

    }

    /**
     * The resume report is sent on the calling thread immediately, before the background resume
     * has run.
     */
    public void resume() {
        if (isDownloadSuccess(mStatus)) {
            return;
        }
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().resume(mDownloadId);
            }
        });

        ReportUtil.reportResumeDownload(mAdItemData, mClickArea, mTaskId);
    }

    /**
     * Resets the retry counter, cancels the task off the UI thread and removes the progress
     * notification on it.
     */
    public void cancel() {
        mRetryCount.set(0);
        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().cancel(mDownloadId);
            }
        });
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdNotificaitonManager.from().cancel();
            }
        });

    }

    /**
     * Example: a paused status resumes with the new click area; a running status pauses unless
     * clickArea is 14; an error status only changes the view text; any other status, including
     * idle 190, starts a download.
     */
    public void click(int clickArea, int popup) {

        if (Downloads.Impl.isStatusSuccess(mStatus)) {
            if (!mAtomicInstall.get()) {
                mAtomicInstall.set(true);
                installApp();
                mAtomicInstall.set(false);
            }
        } else if (Downloads.Impl.isStatusPause(mStatus)) {
            if (!mAtomicResume.get()) {
                mAtomicResume.set(true);
                mClickArea = clickArea;
                resume();
            }
        } else if (Downloads.Impl.isDownloading(mStatus)) {
            // Click area 14 never pauses a running download.
            if (clickArea != 14) {
                if (!mAtomicPause.get()) {
                    mAtomicPause.set(true);
                    pause();
                }
            }
        } else if (Downloads.Impl.isStatusError(mStatus)) {
            ThreadUtils.uiExecute(new Runnable() {
                @Override
                public void run() {
                    for (AdInstallView view : mViews) {
                       view.setInstallText(StringDecoder.decode(new byte[]{}, 248));
                    }
                }
            });
        } else {
            if (!mAtomicStart.get()) {
                mAtomicStart.set(true);
                mClickArea = clickArea;
                start();
                mPopup = popup;
            }
        }

    }

    /**
     * Retry step scheduled by downloadFailed. Failures 1 to 4 increment the counter to 1 through 4
     * and call reStart; the fifth makes it 5, which exceeds 4, so the download is abandoned.
     */
    private SafeRunnable mRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            if (mRetryCount.incrementAndGet() <= 4) {
                reStart();
            } else {
                //下载状态恢复初始值
                ThreadUtils.uiExecute(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        for (AdInstallView view : mViews) {
                            view.setInstallText(ByteXorDecoder.decode(new byte[]{}, 188));
                        }
                        showFailToast(mAppName);
                    }
                });
                // Status is reset before cancel() so the ad reads as idle; clearing views and
                // removing this object from AdDownloadManager stops further UI updates.
                mStatus = 190;
                cancel();
                mViews.clear();
                AdDownloadManager.from().removeDownload(mPkgName);
            }
        }
    };


    /**
     * Success is checked first, so a finished download reports 4, 6 or 7 by install state before
     * error (5), pause (2), running (3) or the fallback 1.
     */
    public int getDownloadStatus() {
        if (Downloads.Impl.isStatusSuccess(mStatus)) {
            if (mInstallStatus == INSTALLED) {
                return 7;
            } else if (mInstallStatus == INSTALLING) {
                return 6;
            } else if (mInstallStatus == NO_INSTALL) {
                return 4;
            }
        } else if (Downloads.Impl.isStatusError(mStatus)) {
            return 5;
        } else if (Downloads.Impl.isStatusPause(mStatus)) {
            return 2;
        } else if (mStatus != 190
                && Downloads.Impl.isDownloading(mStatus)) {
            return 3;
        }
        return 1;
    }

    /**
     * 下载大小
     */
    public void downloadSizeChange(final long currentSize, final long totalSize) {
        // Views whose text differs from one fixed label get progress text. The percentage uses
        // integer division, e.g. 512 of 2048 gives 51200 / 2048 = 25. The totalSize guard prevents
        // division by zero but skips only the notification.
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView view : mViews) {
                    if (!StringDecoder.decode(new byte[]{}, 94).equals(view.getText().toString())) {
                        view.setInstallText(ByteXorDecoder.decode(new byte[]{}, 241));
                    }
                }

                if (totalSize <= 0) {
                    return;
                }

                AdNotificaitonManager.from().showNotification(
                        (currentSize * 100) / totalSize, mIconUrl);
            }
        });
    }

    /**
     * Clears all three click guards so the next click can act. The 192 branch tests the passed
     * value, while the pause branch reads mStatus when the UI task runs.
     */
    public void downloadStatusChanged(final int finalStatus) {
        mAtomicStart.set(false);
        mAtomicResume.set(false);
        mAtomicPause.set(false);
        mStatus = finalStatus;

        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (finalStatus == 192) {
                    for (AdInstallView view : mViews) {
                        view.setInstallText(StringDecoder.decode(new byte[]{}, 138));
                    }
                } else if (Downloads.Impl.isStatusPause(mStatus)) {
                    for (AdInstallView view : mViews) {
                        view.setInstallText(ByteXorDecoder.decode(new byte[]{}, 6));
                    }
                }
            }
        });
    }

    /**
     * 下载成功
     */
    public void downloadSucceed(int finalStatus) {
        // The file is checked against the expected size before installing; a mismatch goes through
        // downloadFailed(495) and the retry path. Install starts here only in the foreground;
        // otherwise toFront starts it later.
        if (mAdItemData != null) {
            NormalAppInfo normalAppInfo = mAdItemData.getNormalAppInfo();
            // 校验下载文件后再安装
            if (normalAppInfo != null &&
                    !DownloadUtil.isDownload(
                            VivoAdHelper.from().getContext(),
                            mPkgName, normalAppInfo.getSize())) {
                downloadFailed(495);
                return;
            }
        }

        // Called before mStatus is set and before any install attempt.
        DownloadUtil.removeOldTask();
        mStatus = finalStatus;
        // 立即安装
        if (AppBackgroundManager.getInstance().isAppOnForeground()) {
            installApp();
        }

        // Resets the retry counter and clears the progress notification now that the download has
        // finished.
        cancel();
    }

    /**
     * 下载失败
     */
    public void downloadFailed(int finalStatus) {

        // Cancels the task directly instead of through cancel(), so the retry counter is kept and
        // mRunnable can count this failure.
        mStatus = finalStatus;

        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView view : mViews) {
                    view.setInstallText(StringDecoder.decode(new byte[]{}, 9));
                }
                AdNotificaitonManager.from().cancel();
            }
        });

        DownloadManager.getInstance().cancel(mDownloadId);
        DownloadUtil.deleteFile(mPkgName);

        // 重试下载
        ThreadUtils.executeTask(mRunnable, INTERVAL);

    }

    /**
     * 下载暂停
     */
    public void downloadPaused(int finalStatus) {
        // Stores the paused status, updates the view text on the UI thread and sends the pause
        // report.
        mStatus = finalStatus;

        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView view : mViews) {
                    view.setInstallText(ByteXorDecoder.decode(new byte[]{}, 150));
                }
            }
        });

        ReportUtil.reportPauseDownload(mAdItemData, mTaskId);
    }

    /**
     * Registered under the package name in installApp; when AdDownloadManager delivers it, the
     * pending timeout is removed and the install counts as complete.
     */
    private AdDownloadManager.InstallCallback installCallback = new AdDownloadManager.InstallCallback() {
        @Override
        public void onReceive(Context context, Intent data) {
            mStatus = 190;
            ThreadUtils.uiRemove(mInstallRunnable);
            completeInstall();
        }
    };

    /**
     * Timeout path, 15 minutes after installApp: drops the package callback and checks whether the
     * package is now installed to choose complete or fail.
     */
    private Runnable mInstallRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            mStatus = 190;
            ThreadUtils.uiRemove(mInstallRunnable);
            AdDownloadManager.from().removeInstallCallback(mPkgName);

            if (CommonHelper.isAppInstalled(VivoAdHelper.from().getContext(), mPkgName)) {
                completeInstall();
            } else {
                failInstall();
            }
        }
    };

    // 安装成功，完成安装
    private void completeInstall() {
        // Deletes the package file off the UI thread. Clearing views and removing this object from
        // AdDownloadManager means no later callback reaches the views.
        mInstallStatus = INSTALLED;
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView view : mViews) {
                    view.setInstallText(ByteXorDecoder.decode(new byte[]{}, 56));
                }
            }
        });

        ThreadUtils.commonExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadUtil.deleteFile(mPkgName);
            }
        });

        ReportUtil.reportCompleteInstall(mAdItemData, 1);

        mViews.clear();
        AdDownloadManager.from().removeDownload(mPkgName);
    }

    // 安装失败，重置下载状态
    private void failInstall() {
        // Callers have already reset mStatus to 190. Here install state returns to NO_INSTALL and
        // a failed-install report (0) is sent.
        mInstallStatus = NO_INSTALL;
        ThreadUtils.uiExecute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView view : mViews) {
                    view.setInstallText(ByteXorDecoder.decode(new byte[]{}, 159));
                }
            }
        });
        ReportUtil.reportCompleteInstall(mAdItemData, 0);

        mViews.clear();
        AdDownloadManager.from().removeDownload(mPkgName);
    }

    /**
     * 下载失败，显示Toast
     */
    public void showFailToast(String appName) {
        // Shown only when an app name and a context are available.
        Context context = VivoAdHelper.from().getContext();
        if (!TextUtils.isEmpty(appName) && context != null) {
            Toast.makeText(context, appName + ByteXorDecoder.decode(new byte[]{}, 3), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载开始，显示Toast
     */
    public void showStartToast(String appName) {
        Context context = VivoAdHelper.from().getContext();

        if (!TextUtils.isEmpty(appName) && context != null) {
            Toast.makeText(context, ByteXorDecoder.decode(new byte[]{}, 109) + appName, Toast.LENGTH_SHORT).show();
        }
    }

    public void toFront() {
        // A verified but uninstalled download is installed now, covering downloadSucceed skipping
        // install in the background. An install in progress is resolved at once, the same way the
        // timeout does.
        if (isDownloadSuccess(mStatus) && mInstallStatus == NO_INSTALL) {// 安装包下载成功，当前没有安装
            installApp();
        } else if (mInstallStatus == INSTALLING) {
            mStatus = 190;
            ThreadUtils.uiRemove(mInstallRunnable);
            AdDownloadManager.from().removeInstallCallback(mPkgName);

            if (CommonHelper.isAppInstalled(VivoAdHelper.from().getContext(), mPkgName)) {
                completeInstall();
            } else {
                failInstall();
            }
        }
    }

    /**
     * No background handling; progress continues through the callbacks.
     */
    public void toBackground() {

    }

    /**
     * mStatus is set to 200 first, so click() and getDownloadStatus treat the ad as downloaded
     * during install. Then come the text update, start-install report, INSTALLING state, installer
     * launch, callback registration and timeout, in that order.
     */
    public void installApp() {
        try {
            mStatus = 200;
            final String filePath = DownloadUtil.getFilePath(VivoAdHelper.from().getContext(), mPkgName);
            ThreadUtils.uiExecute(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    for (AdInstallView view : mViews) {
                        view.setInstallText(StringDecoder.decode(new byte[]{}, 104));
                    }
                }
            });

            ReportUtil.reportStartInstall(mAdItemData);

            mInstallStatus = INSTALLING;
            //判断android版本，7.0和之后的版本需要用fileProvider 生成uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 on, a file provider content Uri with read permission is required,
                // because file Uris exposed to other apps throw there.
                startInstallN(VivoAdHelper.from().getContext(), filePath);
            } else {
                startInstall(VivoAdHelper.from().getContext(), filePath);
            }
            AdDownloadManager.from().registerInstall();
            AdDownloadManager.from().addInstallCallback(mPkgName, installCallback);
            startMonitorInstall();
        } catch (Exception e) {
        }
    }


    /**
     * Pre-API 24 path: the Uri is formed by prefixing the raw file path and the activity is
     * launched in a new task.
     */
    private void startInstall(Context context, String filePath) {
        Intent install = new Intent(ByteXorDecoder.decode(new byte[]{}, 30));
        install.setDataAndType(Uri.parse(ByteXorDecoder.decode(new byte[]{}, 76) + filePath),
                ByteXorDecoder.decode(new byte[]{}, 112));
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    /**
     * The provider authority is the host package name plus a fixed suffix; the read grant lets the
     * installer open the content Uri.
     */
    public void startInstallN(Context context, String filePath) {
        Uri uriFile = VIVOFileProvider.getUriForFile(context,
                context.getPackageName() + ByteXorDecoder.decode(new byte[]{}, 51), new File(filePath));
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 47));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriFile, StringDecoder.decode(new byte[]{}, 212));
        context.startActivity(intent);
    }

    /**
     * Posts mInstallRunnable on the UI thread with the 900000 ms delay.
     */
    private void startMonitorInstall() {
        ThreadUtils.uiExecute(mInstallRunnable, INSTALL_TIME);
    }

    /**
     * Requires both a success status and a file that DownloadUtil verifies against the expected
     * size; without app info, it is always false.
     */
    public boolean isDownloadSuccess(int status) {

        if (mAdItemData != null
                && mAdItemData.getNormalAppInfo() != null) {
            return DownloadUtil.isDownload(VivoAdHelper.from().getContext(), mPkgName, mAdItemData.getNormalAppInfo().getSize())
                    && Downloads.Impl.isStatusSuccess(status);
        }
        return false;
    }

    /**
     * 下载数据上报
     */

    public void reportStartDownload() {
        // Uses mClickArea and mPopup as they were when this first runs; later calls are ignored.
        if (isReportStart) {
            return;
        }
        isReportStart = true;
        ReportUtil.reportStartDownload(mAdItemData, mClickArea, mPopup, mTaskId);
    }

    /**
     * Only the first reason is reported; later failures are ignored.
     */
    public void reportFailedDownload(int reason) {

        if (isReportFailed) {
            return;
        }
        isReportFailed = true;

        ReportUtil.reportCompleteDownload(mAdItemData, 0, reason, mTaskId);
    }

    /**
     * Reported with result 1 and reason -1, at most once per object.
     */
    public void reportSuccessDownload() {

        if (isReportSuccess) {
            return;
        }
        isReportSuccess = true;

        ReportUtil.reportCompleteDownload(mAdItemData, 1, -1, mTaskId);

    }

}
