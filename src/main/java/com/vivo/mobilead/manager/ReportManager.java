/*
 * Queues ad report requests onto a private thread pool and sends each one over HTTP. Requests that
 * fail stay in the database for a later retry pass. Callers hand a ReportData to sendRequest,
 * which runs sendReportRequest on a pool thread. That method adds common device and app parameters
 * and fills placeholders in the URL. For first-party reports it then encrypts the URL and performs
 * the request. On success, or once the retry count reaches five, it deletes the stored row;
 * otherwise it goes through retrySendRequest. beginToRetryReporter later reloads rows that were
 * not sent and feeds up to 100 of them back through sendRequest, while cipher failures are
 * reported separately through sendCipherFailure.
 */
package com.vivo.mobilead.manager;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.ic.SystemUtils;
import com.vivo.mobad.BuildConfig;
import com.vivo.mobilead.db.DBManager;
import com.vivo.mobilead.db.ReportData;
import com.vivo.mobilead.installtoast.InstallToastHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.HttpUtils;
import com.vivo.mobilead.net.ReporterUrlConnection;
import com.vivo.mobilead.receiver.ReporterNetChangerReceiver;
import com.vivo.mobilead.sp.CrashSpManager;
import com.vivo.mobilead.util.CommonParamUtils;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.PrivacyHelper;
import com.vivo.mobilead.util.SecBoxCipherHelper;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.VivoCipher;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.secboxsdk.SecBoxCipherException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton; the constructor is private, so every caller shares one pool and one
 * retry flag.
 */
public class ReportManager {

    public static final String TAG = StringDecoder.decode(new byte[]{}, 157);


    /**
     * Sizing of the report pool, derived from the processor count when the class loads.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps the core size to between 2 and 4: with 8 CPUs, min(7, 4) = 4 and max(2, 4) = 4; with
     * 2 CPUs, min(1, 4) = 1, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this evaluates to 8 * 2 + 1 = 17.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Zero-length array used only as a monitor, so that two scheduled retry passes never read and
     * resend the stored rows at the same time.
     */
    private static final byte[] RETRY_LOCK = new byte[0];

    /**
     * Gives each pool thread a fixed name prefix plus a running number starting at 1, so report
     * threads can be told apart in thread dumps.
     */
    private ThreadFactory mThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,
                    StringDecoder.decode(new byte[]{}, 206) + mCount.getAndIncrement());
        }
    };
    /**
     * Assigned once in the constructor; every network send in this class goes through it rather
     * than running on the caller's thread.
     */
    private Executor mThreadPoolExecutor;

    /**
     * Holder idiom: INSTANCE is built when the JVM first initializes this nested class, which
     * happens on the first getInstance call and is thread-safe by class-initialization rules.
     */
    public static class ReportManagerHolder {
        private static final ReportManager INSTANCE = new ReportManager();

        private ReportManagerHolder() {}
    }

    public static ReportManager getInstance() {
        return ReportManagerHolder.INSTANCE;
    }

    /**
     * Turns a cipher exception into the two text fields of a failure report and hands them to the
     * asynchronous overload below; a null throwable sends nothing.
     */
    public void sendCipherFailure(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // Stays empty unless the throwable is a SecBoxCipherException, in which case its error
        // code is appended as text.
        String errorCode = "";

        if (throwable instanceof SecBoxCipherException) {
            errorCode += ((SecBoxCipherException) throwable).getErrorCode();
        }

        String errorMsg = "";
        String s = throwable.getMessage();
        if (!TextUtils.isEmpty(s)) {
            // Caps the message at 108 characters: a 200-character message is cut to its first 108,
            // while a 50-character one is sent whole.
            if (s.length() > 108) {
                errorMsg = s.substring(0, 108);
            } else {
                errorMsg = s;
            }
        }

        ReportManager.getInstance().sendCipherFailure(VivoAdHelper.from().getContext(), errorCode, errorMsg);
    }

    /**
     * True while a retry pass is handing stored rows to the pool; it guards against a second pass
     * starting both here and again inside the lock.
     */
    private Boolean mRetryReport = false;
    private ReporterNetChangerReceiver mReporterNetChangerReceiver;


    /**
     * Starts a delayed pass that resends stored reports that failed. If the connect type reported
     * by PrivacyHelper is 0, it registers a network-change receiver and waits instead.
     */
    public void beginToRetryReporter() {
        if (mRetryReport) {
            return;
        }
        // Only checked when a context exists; with no context the retry pass is scheduled
        // regardless of connect type.
        if (VivoAdHelper.from().getContext() != null &&
                PrivacyHelper.from().getVivoConnectType() == 0) {
            VADLog.w(StringDecoder.decode(new byte[]{},
                    182), ByteXorDecoder.decode(new byte[]{},
                    143));
            registerReporterNetworkChangeListener();
            return;
        }
        // The pass runs on WorkerThread with a delay argument of 10000, not on the report pool, so
        // reading the database does not take a pool thread.
        WorkerThread.runOnWorkerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                synchronized (RETRY_LOCK) {
                    List<ReportData> unSuccReporterRequests = DBManager.getInstance().getUnSuccReporterRequests();
                    if (unSuccReporterRequests != null && unSuccReporterRequests.size() > 0) {
                        VADLog.w(StringDecoder.decode(new byte[]{}, 154), StringDecoder.decode(new byte[]{}, 156) + unSuccReporterRequests.size());
                        // Checked again under the lock, because the first check at entry ran
                        // before the delay and another pass may have set the flag since.
                        if (mRetryReport) {
                            VADLog.d(ByteXorDecoder.decode(new byte[]{},
                                    156), StringDecoder.decode(new byte[]{}, 222));
                            return;
                        }
                        mRetryReport = true;
                        // The summary of how many rows failed is itself queued through
                        // sendRequest, ahead of the rows being retried.
                        reportDbExceptionCount(unSuccReporterRequests.size(), unSuccReporterRequests);
                        // 100000 / 1000 is 100, so one pass resends at most 100 rows; with 250
                        // stored, rows 0 to 99 are sent and the rest wait for a later pass.
                        for (int i = 0, length = Math.min(unSuccReporterRequests.size(), 100000 / 1000
                        ); i < length; i++) {
                            ReportData reportData = unSuccReporterRequests.get(i);
                            sendRequest(reportData);
                        }
                        // Reset as soon as the rows are queued, not when their requests finish,
                        // because sendRequest only hands each row to the pool.
                        mRetryReport = false;
                    } else {
                        VADLog.i(ByteXorDecoder.decode(new byte[]{}, 74),
                                ByteXorDecoder.decode(new byte[]{}, 144));
                    }
                }
            }
        }, 10000);
    }

    /**
     * Creates and registers the receiver only when none is held, so repeated calls while offline
     * register it once.
     */
    private void registerReporterNetworkChangeListener() {
        if (mReporterNetChangerReceiver == null) {
            mReporterNetChangerReceiver = new ReporterNetChangerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(new byte[]{}, 166));
            try {
                // From Android O on, the call that takes a flags argument is used with the
                // exported flag; older versions use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VivoAdHelper.from().getContext().registerReceiver(mReporterNetChangerReceiver, intentFilter,
                            Context.RECEIVER_EXPORTED);
                } else {
                    VivoAdHelper.from().getContext().registerReceiver(mReporterNetChangerReceiver,
                            intentFilter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unregister errors are printed and swallowed; the field is cleared either way, so the next
     * registration call builds a fresh receiver.
     */
    public void unRegisterReporterNetworkChangeListener() {
        if (mReporterNetChangerReceiver != null) {
            try {
                VivoAdHelper.from().getContext().unregisterReceiver(mReporterNetChangerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReporterNetChangerReceiver = null;
        }
    }

    /**
     * 上报数据统计
     * @param exceptionSize 数据库中未成功上报的数据数量
     */
    private void reportDbExceptionCount(int exceptionSize, List<ReportData> list) {

        // Collects the cfrom of every stored row, in list order, logging each row as it goes.
        List<String> cfroms = new ArrayList<>();
        for (ReportData reportData : list) {
            VADLog.e(ByteXorDecoder.decode(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 227) + reportData.toString());
            String cform = reportData.getCfrom();
            VADLog.e(StringDecoder.decode(new byte[]{}, 162), ByteXorDecoder.decode(new byte[]{}, 146) + cform);
            cfroms.add(cform);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cfroms.size(); i++) {
            // A separator goes before every entry except the first, so entries a, b, c become a,
            // sep, b, sep, c with no leading or trailing separator.
            if (i < cfroms.size() && i > 0) {
                builder.append(StringDecoder.decode(new byte[]{}, 70));
            }
            builder.append(cfroms.get(i));
        }

        // Query map for the summary report: one fixed key and value, the count passed in, and the
        // joined cfrom list.
        Map<String, String> map = new HashMap<>();
        map.put(ByteXorDecoder.decode(new byte[]{}, 216), StringDecoder.decode(new byte[]{}, 203));
        map.put(StringDecoder.decode(new byte[]{}, 66), String.valueOf(exceptionSize));


        map.put(ByteXorDecoder.decode(new byte[]{}, 105), builder.toString());


        // Builds the summary URL from a fixed base with ReportData.buildUrl and wraps it in a new
        // ReportData so it goes through the normal send path.
        ReportData reportData = new ReportData(ReportData.buildUrl(ByteXorDecoder.decode(new byte[]{}, 167), map),
                StringDecoder.decode(new byte[]{}, 162));

        ReportManager.getInstance().sendRequest(reportData);
    }

    /**
     * Handles a failed send or a failed encryption. The database retry record is updated first, so
     * the row survives for beginToRetryReporter even if the immediate resend also fails.
     */
    private void retrySendRequest(ReportData reportData) {
        if (reportData == null) {
            return;
        }
        DBManager.getInstance().updateRetryTimes(reportData);
        // An immediate resend happens only when the in-memory count is still 0; setting it to 1
        // first means a second failure of the same object does not trigger another immediate
        // resend.
        if (reportData.getRetryTimes() == 0) {
            reportData.setRetryTimes(1);
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 35), ByteXorDecoder.decode(new byte[]{}, 247));
            sendRequest(reportData);
        }
    }

    /**
     * Runs on a pool thread. It builds the final URL, sends it, and then either deletes the stored
     * row or hands the row to retrySendRequest. An empty URL does nothing.
     */
    private void sendReportRequest(ReportData reportData) {
        if (reportData == null) {
            return;
        }
        String url = reportData.getUrl();

        if (!TextUtils.isEmpty(url)) {
            if (VivoAdHelper.from().getContext() != null) {
                // With no network the method returns early, so the row is neither deleted nor
                // retried and remains stored for a later pass.
                if (NetUtils.isConnectNull(VivoAdHelper.from().getContext())) {
                    return;
                }
            }
            // Retried sends carry their retry count in the URL; see appendRequestTimes.
            if (reportData.getRetryTimes() > 0) {
                url = appendRequestTimes(url, reportData.getRetryTimes());
            }
            // A report with isThirdReport equal to 1 skips both these common parameters and the
            // encryption further down.
            if (reportData.getIsThirdReport() != 1) {
                if (!TextUtils.isEmpty(reportData.getAdCoop())) {
                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 218), reportData.getAdCoop());
                }
                if (!TextUtils.isEmpty(reportData.getResultDetails())) {
                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 135), reportData.getResultDetails());
                }

                // Parameters are appended one at a time; if one step throws, the exception is
                // printed and the URL keeps the parameters appended before it.
                try {
                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 15), String.valueOf(reportData.getReqID()));
                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 45), String.valueOf(reportData.getPosID()));
                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 143),
                            SystemUtils.getProductName());
                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 222), String.valueOf(System.currentTimeMillis()));
                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 132), String.valueOf(PrivacyHelper.from().getVivoConnectType()));
                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 250), String.valueOf(DeviceInfo.PackageUtil.getVerCode()));
                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 249), String.valueOf(6110));
                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 209), String.valueOf(3));

                    // Uses the identifier from PrivacyHelper unless it is empty or equal to a
                    // fixed value; in either of those cases it uses the one generated by
                    // FPSetting.
                    String imei;
                    String vivoImei = PrivacyHelper.from().getVivoImei();
                    if (!TextUtils.isEmpty(vivoImei) && !StringDecoder.decode(new byte[]{}, 78).equals(vivoImei)) {
                        imei = vivoImei;
                    } else {
                        imei = FPSetting.getInstance().getGenerateIMEI();
                    }

                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 103), imei);
                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 76), Uri.encode(String.valueOf(Build.MANUFACTURER)));
                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 182), Uri.encode(PrivacyHelper.from().getVivoAndroidId()));
                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 146), Uri.encode(String.valueOf(Build.VERSION.SDK_INT)));
                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 62), reportData.getSourceAppend());

                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 23), ByteXorDecoder.decode(new byte[]{}, 28));

                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 199), String.valueOf(reportData.getCreateTime()));
                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 96), String.valueOf(android.os.Process.myPid()));
                    url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 207), InstallToastHelper.from().getTopActivityStr());

                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 252), PrivacyHelper.from().getVivoOaid());

                    url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 63), PrivacyHelper.from().getVivoVaid());

                    // The page source is appended only when it is non-empty and differs from a
                    // fixed value.
                    if (!TextUtils.isEmpty(reportData.getPageSrc()) && !ByteXorDecoder.decode(new byte[]{}, 90).equals(reportData.getPageSrc())) {
                        url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 211), reportData.getPageSrc());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Placeholder replacement runs after the common parameters are added and before
            // encryption, so it also covers any placeholder inside appended values.
            url = defineReplace(url, reportData.getCreateTime());

            if (url.contains(ByteXorDecoder.decode(new byte[]{}, 223))) {
                url = url.replace(ByteXorDecoder.decode(new byte[]{},
                        190), String.valueOf(reportData.getBiddingPrice()));
            }
            // Level 1 reports get extra processing: a channel substitution for some event types,
            // then HttpUtils.processUrl on the whole URL.
            if (reportData.getLevel() == 1) {
                String channel = FPSetting.getInstance().getChannel();
                boolean isSc = reportData.getReportType() == Constants.AdEventType.SHOW ||
                        reportData.getReportType() == Constants.AdEventType.CLICK;
                // The channel is substituted only for SHOW and CLICK events, and only when
                // FPSetting returns a non-empty channel.
                if (isSc) {//展示点击事件才需要替换
                    if (url.contains(StringDecoder.decode(new byte[]{},
                                    42))
                            && !TextUtils.isEmpty(channel)) {//替换渠道号
                        url = url.replace(StringDecoder.decode(new byte[]{}, 77), channel);
                    }
                }

                url = HttpUtils.processUrl(url);
            }

            // 非第三方上报需加密，加密失败则进入重试
            boolean needEncrypt = false;
            // First-party URLs must be encrypted before sending, each with a newly generated
            // random key.
            if (reportData.getIsThirdReport() != 1) {
                if (BuildConfig.DEBUG) {
                    VADLog.w(StringDecoder.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 160) + url);
                }

                VivoCipher vivoCipher = VivoCipher.getInstance();
                try {
                    // needEncrypt becomes true only if toSecurityUrl returns without throwing; any
                    // Throwable is caught below.
                    url = vivoCipher.toSecurityUrl(url, vivoCipher.generateAdvRandomKey());
                    needEncrypt = true;
                } catch (Throwable throwable) {
                    sendCipherFailure(throwable);
                    VOpenLog.w(ByteXorDecoder.decode(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 123) + throwable.getMessage());
                    // On failure the cipher error is reported, the URL is cleared and the row goes
                    // to retrySendRequest without any request being made.
                    url = "";
                }
                if (!needEncrypt) {
                    retrySendRequest(reportData);
                    return;
                }
            }

            VADLog.d(StringDecoder.decode(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 170) + url);

            // The request URL is the encrypted one for first-party reports and the plain one for
            // third-party reports.
            boolean requestSuccess = new ReporterUrlConnection().doRequestReport(url);
            VADLog.d(StringDecoder.decode(new byte[]{}, 60), ByteXorDecoder.decode(new byte[]{}, 46) + requestSuccess + ByteXorDecoder.decode(new byte[]{}, 65) + reportData.getRowID() + ByteXorDecoder.decode(new byte[]{}, 229) + reportData.getRetryTimes());
            // A failed request is retried only while the retry count is below 5; at 5 or more the
            // row is deleted even though the send failed.
            if (!requestSuccess && reportData.getRetryTimes() < 5) {
                retrySendRequest(reportData);
            } else {
                // Reached on success or when retries run out; the stored crash info is cleared on
                // the same path.
                DBManager.getInstance().deleteReportData(reportData);
                CrashSpManager.getInstance().deleteErrorInfo();
            }
        }
    }


    /**
     * Queues a diagnostic request describing a cipher failure. It is fire-and-forget: the result
     * is ignored, nothing is stored, and it is never retried.
     */
    public void sendCipherFailure(final Context context, final String errorCode, final String errorMsg) {
        try {
            // Runs on the same report pool as ordinary reports, so the caller's thread never waits
            // on the network.
            mThreadPoolExecutor.execute(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    String reportUrl = StringDecoder.decode(new byte[]{},
                                    212);
                    try {
                        reportUrl = appendQueryParam(reportUrl, ByteXorDecoder.decode(new byte[]{}, 39), ByteXorDecoder.decode(new byte[]{}, 204));
                        reportUrl = appendQueryParam(reportUrl, ByteXorDecoder.decode(new byte[]{}, 220), String.valueOf(errorCode));
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{}, 111),
                                String.valueOf(errorMsg));
                        reportUrl = appendQueryParam(reportUrl, ByteXorDecoder.decode(new byte[]{}, 122),
                                SystemUtils.getProductName());

                        // The system version parameter is added only when a context is supplied;
                        // the other parameters do not need one.
                        if (context != null) {
                            CommonParamUtils utils = CommonParamUtils.getInstance(context);
                            reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{}, 0),
                                    utils.getSysVersion());
                        }
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{},
                                159), Uri.encode(String.valueOf(Build.VERSION.SDK_INT)));
                        reportUrl = appendQueryParam(reportUrl, ByteXorDecoder.decode(new byte[]{}, 151), String.valueOf(6110));
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{},
                                11), String.valueOf(3));
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{},
                                167), String.valueOf(VivoCipher.getInstance().getSdkVersion()));
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{}, 96),
                                String.valueOf(VivoCipher.getInstance().getSdkVersionName()));
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{}, 225), String.valueOf(SecBoxCipherHelper.getSoHash()));
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{}, 48),
                                String.valueOf(SecBoxCipherHelper.getSoLength()));


                        reportUrl = appendQueryParam(reportUrl, ByteXorDecoder.decode(new byte[]{}, 124), ByteXorDecoder.decode(new byte[]{}, 13));
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{}, 248), String.valueOf(DeviceInfo.PackageUtil.getVerCode()));
                        reportUrl = appendQueryParam(reportUrl, StringDecoder.decode(new byte[]{}, 94), String.valueOf(DeviceInfo.getPkgName()));

                        // Any exception while building or sending is swallowed inside the task, so
                        // a broken failure report never throws back into the pool.
                        new ReporterUrlConnection().doRequestReport(reportUrl);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if the pool refuses the task; the failure is logged and no report is
            // sent.
            VADLog.e(ByteXorDecoder.decode(new byte[]{},
                    39), ByteXorDecoder.decode(new byte[]{},
                    206) + e.getMessage());
        }
    }

    /**
     * Public entry point for all report sends; it only queues the work, so it returns before the
     * request is made.
     */
    public void sendRequest(ReportData reportData) {
        try {
            mThreadPoolExecutor.execute(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    sendReportRequest(reportData);
                }
            });
        } catch (Exception e) {
            // If the pool rejects the task, the report is logged and dropped here; any stored
            // database row stays for a retry pass.
            VADLog.e(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 225) + e.getMessage());
        }
    }

    /**
     * The factory field is set by its initializer before this body runs, which is why it can be
     * passed to the pool here.
     */
    private ReportManager() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), mThreadFactory);
        // Lets even core threads exit after 30 idle seconds, so the pool holds no threads when
        // nothing is being reported.
        executor.allowCoreThreadTimeOut(true);
        mThreadPoolExecutor = executor;

    }

    /**
     * Adds q=v using one of two separators, chosen by whether the URL already contains a given
     * marker. The value is encoded with HttpUtils.paramsEncode, and url must be non-null.
     */
    public static String appendQueryParam(String url, String q, String v) {
        if (url.contains(StringDecoder.decode(new byte[]{}, 33))) {
            return url + StringDecoder.decode(new byte[]{}, 150) + q + StringDecoder.decode(new byte[]{}, 176) +
                    HttpUtils.paramsEncode(v);
        }
        return url +
                StringDecoder.decode(new byte[]{},
                        85) + q + StringDecoder.decode(new byte[]{}, 14) + HttpUtils.paramsEncode(v);
    }

    /**
     * Adds the retry count once. If the URL already contains the marker checked below, it is
     * returned unchanged, so a row retried twice still carries a single count.
     */
    private String appendRequestTimes(String url, int retryTime) {
        if (!url.contains(ByteXorDecoder.decode(new byte[]{}, 127))) {
            if (url.contains(StringDecoder.decode(new byte[]{}, 117))) {
                url = url +
                        ByteXorDecoder.decode(new byte[]{}, 68) +
                        StringDecoder.decode(new byte[]{}, 130) + StringDecoder.decode(new byte[]{}, 1) + retryTime;
            } else {
                url = url +
                        StringDecoder.decode(new byte[]{}, 193) +
                        StringDecoder.decode(new byte[]{}, 158) +
                        ByteXorDecoder.decode(new byte[]{}, 193) + retryTime;
            }
        }
        return url;
    }


    /**
     * Replaces a fixed placeholder with the IP from PrivacyHelper; a URL without the placeholder
     * is returned unchanged.
     */
    public static String defineReplace(String url, long createTime) {
        if (url.contains(ByteXorDecoder.decode(new byte[]{}, 224))) {
            url = url.replace(ByteXorDecoder.decode(new byte[]{},
                            131),
                    PrivacyHelper.from().getVivoIp());
        }
        return url;
    }

    /**
     * Appends the same kind of common parameters as sendReportRequest and returns the URL without
     * sending or encrypting it. Unlike that method, OAID and VAID come from FPSetting here rather
     * than PrivacyHelper.
     */
    public String bigDataCommonParams(ReportData reportData, String url) {

        if (!TextUtils.isEmpty(reportData.getAdCoop())) {
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 178), reportData.getAdCoop());
        }
        if (!TextUtils.isEmpty(reportData.getResultDetails())) {
            url = appendQueryParam(url,
                    ByteXorDecoder.decode(new byte[]{}, 185), reportData.getResultDetails());
        }

        try {
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 148),
                    String.valueOf(reportData.getReqID()));
            url = appendQueryParam(url, StringDecoder.decode(new byte[]{},
                    181), String.valueOf(reportData.getPosID()));
            url = appendQueryParam(url, StringDecoder.decode(new byte[]{},
                    76), SystemUtils.getProductName());
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{},
                    102), String.valueOf(System.currentTimeMillis()));
            url = appendQueryParam(url, StringDecoder.decode(new byte[]{},
                    213), String.valueOf(PrivacyHelper.from().getVivoConnectType()));
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{},
                    53), String.valueOf(DeviceInfo.PackageUtil.getVerCode()));
            url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 106), String.valueOf(6110));
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{},
                    190), String.valueOf(3));

            String imei;
            String vivoImei = PrivacyHelper.from().getVivoImei();
            if (!TextUtils.isEmpty(vivoImei) && !ByteXorDecoder.decode(new byte[]{}, 45).equals(vivoImei)) {
                imei = vivoImei;
            } else {
                imei = FPSetting.getInstance().getGenerateIMEI();
            }

            url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 15), imei);
            url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 23), Uri.encode(String.valueOf(Build.MANUFACTURER)));
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 37), Uri.encode(PrivacyHelper.from().getVivoAndroidId()));
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 203), Uri.encode(String.valueOf(Build.VERSION.SDK_INT)));
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 195), reportData.getSourceAppend());
            // Both identifiers are appended even when empty, since appendQueryParam does not skip
            // blank values.
            url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 147), FPSetting.getInstance().getOaid());
            url = appendQueryParam(url, StringDecoder.decode(new byte[]{}, 68), FPSetting.getInstance().getVaid());
            if (!TextUtils.isEmpty(reportData.getPageSrc()) && !ByteXorDecoder.decode(new byte[]{}, 203).equals(reportData.getPageSrc())) {
                url = appendQueryParam(url, ByteXorDecoder.decode(new byte[]{}, 12), reportData.getPageSrc());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Like sendReportRequest, an exception in the block above leaves the URL with whatever
        // parameters were appended before the failure.
        return url;
    }

}
