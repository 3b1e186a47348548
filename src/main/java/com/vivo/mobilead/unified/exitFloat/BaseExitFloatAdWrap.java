/*
 * Loads exit-float ads and shows them in a dialog. A successful fetch must return 6 or 9 items. A
 * wait task and an image-fetch task then run on the worker executor. They share a latch, a
 * semaphore, the item-info list, the enable flag and the ready time. The fetch task counts the
 * latch down once per item, and the wait task marks the ad ready or failed by how many images
 * loaded. showAd only opens the dialog while the enable flag is set and the cached response is
 * still fresh; once shown, the ad must be loaded again.
 */
package com.vivo.mobilead.unified.exitFloat;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.util.ErrorHelper;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.LinkReportUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.appstore.AppStoreUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class BaseExitFloatAdWrap extends BaseAdWrap {
    /**
     * Number of semaphore permits, so at most three icon fetches are in flight at once.
     */
    private static final int MAX_MATERIAL_THREAD = 3;

    /**
     * Filled by the fetch task and read by the wait task on other threads, so a copy-on-write list
     * lets the two tasks run side by side.
     */
    private List<ExitFloatItemInfo> mExitFloatItemInfos = new CopyOnWriteArrayList<>();
    private ExitFloatDialog mExitFloatDialog;
    private String mBoxTitle;
    private UnifiedVivoExitAdListener mAdListener;
    /**
     * Set true by the wait task once enough images have loaded. Set false on failure and after the
     * dialog is shown.
     */
    private volatile AtomicBoolean mIsAdEnable = new AtomicBoolean(false);
    //mAdCacheEffectiveTime is second
    private long mAdCacheEffectiveTime = 1800L;
    /**
     * Time of the last successful response in milliseconds. isValid compares it with
     * mAdCacheEffectiveTime; onFailed resets it to 0.
     */
    private long mLastResponseTime;
    private List<ADItemData> mAdItemDatas = new ArrayList<>();
    /**
     * Moment the ad became ready. It is handed to the dialog in showAd.
     */
    private volatile AtomicLong mReadyTime = new AtomicLong(0);

    public BaseExitFloatAdWrap(Context context, AdParams adParams, UnifiedVivoExitAdListener adListener) {
        super(context, adParams);
        mAdListener = adListener;
    }

    /**
     * Starts image loading for one response. The latch starts at the item count, and each item
     * counts it down once: on an empty URL or in a fetch callback. The wait task then judges
     * success once the latch reaches zero or enableTime runs out.
     */
    private void materialLoad(final List<ADItemData> adItemDataList, final long enableTime) {
        if (adItemDataList == null || adItemDataList.isEmpty()) {
            return;
        }
        final Semaphore semaphore = new Semaphore(MAX_MATERIAL_THREAD);
        //至少需要成功加载的素材数
        final int leastSuccessNum = adItemDataList.size() == 6 ? 4 : adItemDataList.size() == 9 ? 6 : adItemDataList.size() == 8 ? 5 : 1;

        for (ADItemData adItemData : adItemDataList) {
            AppStoreUtil.setAppStoreCallBackId(adItemData);
        }

        final CountDownLatch countDownLatch = new CountDownLatch(adItemDataList.size());

        // The shared list is cleared before either task starts, so a new load never counts item
        // infos left from an earlier one.
        mExitFloatItemInfos.clear();

        //启动监听物料加载是否成功的等待线程
        WorkerThread.submitOnExecutor(new WaitFinishedCallable(countDownLatch, enableTime, mAdListener, leastSuccessNum, mExitFloatItemInfos, mIsAdEnable, mReadyTime));
        //启动加载物料的线程池
        WorkerThread.submitOnExecutor(new FetchImageCallable(semaphore, adItemDataList, mExitFloatItemInfos, enableTime, countDownLatch));
    }

    /**
     * Each item finishes by counting down the latch and freeing its permit. Each call is wrapped
     * on its own, so a failure in the first still lets the permit go back.
     */
    private static void releaseSemaLatch(CountDownLatch countDownLatch, Semaphore semaphore) {
        try {
            countDownLatch.countDown();
        } catch (Exception e) {

        }
        try {
            semaphore.release();
        } catch (Exception e) {

        }
    }

    @Override
    public String getReportAdType() {
        return StringDecoder.decode(new byte[]{}, 77);
    }

    @Override
    public void callbackBidPriceError() {

    }

    /**
     * Returns true when the ad can not be shown: it is not enabled, or the response is older than
     * the cache time. Example: with the default 1800 s, the limit is 1800 * 1000 = 1,800,000 ms
     * after mLastResponseTime.
     */
    public boolean isValid() {
        return !mIsAdEnable.get() || System.currentTimeMillis() - mLastResponseTime >= mAdCacheEffectiveTime * 1000;
    }

    @Override
    public void loadAd() {
        // The same three numbers, with getAdType's 5, are passed as strings in reportLink.
        loadAd(1, 4, 43);
    }

    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    public long getFetchAdTimeout() {
        return 5000L;
    }

    /**
     * Clears the enable flag and zeroes the response time, so isValid reports the ad as unusable
     * until a later success.
     */
    @Override
    public void onFailed(@NonNull AdError adError) {
        super.onFailed(adError);
        mIsAdEnable.set(false);
        mLastResponseTime = 0;
        ErrorHelper.exitFloatError(mAdListener, new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onSuccess(@NonNull List<ADItemData> adItemDataList, long enableTime) {
        // Only 6 or 9 items are accepted. Any other count fails with error 40218, and no images
        // are loaded.
        if (adItemDataList.size() != 6 && adItemDataList.size() != 9) {
            onFailed(new AdError(40218, StringDecoder.decode(new byte[]{}, 115), reqId, null, null));
            return;
        }
        // In landscape a 9-item response drops its last item, so the dialog gets 8 items and
        // materialLoad asks for 5 successes.
        if (DensityUtils.getOrientation(context) == 2) { //横屏样式
            if (adItemDataList.size() == 9) {
                try {
                    adItemDataList.remove(adItemDataList.size() - 1);
                } catch (Exception e) {

                }
            }
        }

        // Must be set before thirdReport, since that method iterates mAdItemDatas.
        mAdItemDatas = adItemDataList;

        ADItemData adItemData = adItemDataList.get(0);
        // Box title and cache time come from the first item's config only. A null title or a zero
        // cache time keeps the value held before.
        if (adItemData != null && adItemData.getAdConfig() != null) { //从第0位素材中获取配置信息
            AdConfig adConfig = adItemData.getAdConfig();
            mBoxTitle = adConfig.getBoxTitle() == null ? mBoxTitle : adConfig.getBoxTitle();
            mAdCacheEffectiveTime = adConfig.getAdCacheEffectiveTime() == 0 ? mAdCacheEffectiveTime : adConfig.getAdCacheEffectiveTime();
        }

        //上报广告数据
        mLastResponseTime = System.currentTimeMillis();
        ReportUtil.reportAdRequest(adItemDataList, 1, 0, ParserField.MediaSource.VIVO.intValue(), reqId, "", "",
                getReportAdType(), materialType, renderType, 1);

        // Guarded by isThirdReport, so the loaded event goes out only once for each instance, even
        // across later successes.
        thirdReport();

        materialLoad(adItemDataList, enableTime);
    }

    /**
     * Returns silently for a null or finishing activity or a missing listener. If isValid is true,
     * it reports error 402137 on the UI thread instead of showing.
     */
    public void showAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mAdListener == null) {
            return;
        }
        if (isValid()) {
            MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    mAdListener.onAdFailed(new VivoAdError(402137, StringDecoder.decode(new byte[]{}, 214)));
                }
            });
            return;
        }
        // The dialog is built and rendered only on the first call. Later calls reuse it with the
        // items and ready time from that first render.
        if (mExitFloatDialog == null) {
            mExitFloatDialog = new ExitFloatDialog(activity);
            mExitFloatDialog.render(mAdItemDatas, mAdListener, mReadyTime.get());
            // On dismiss, the close is reported and the manager starts a preload for the next
            // dialog. onAdClose is then posted to the UI thread.
            mExitFloatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ReportUtil.reportAdClosed(mAdItemDatas, ByteXorDecoder.decode(new byte[]{}, 179), 17,
                            renderType, renderStyle);
                    //关闭后预加载下次弹窗物料
                    UnifiedVivoExitFloadAdManager.from().loadAd();
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            mAdListener.onAdClose();
                        }
                    });
                }
            });
        }
        // The flag is cleared right after showing, so a second showAd call fails until a new load
        // sets it again.
        mExitFloatDialog.show();
        mIsAdEnable.set(false);
    }

    /**
     * Bridges one image fetch to the shared latch and semaphore. Both callbacks record the outcome
     * on the item info and then release, so every fetched item counts down exactly once.
     */
    public static class ExitFloatAdMarkLogoLoadListener implements RequestTaskUtil.ADMarkLogoLoadListener {
        private ExitFloatItemInfo mExitFloatItemInfo;
        private CountDownLatch mCountDownLatch;
        private Semaphore mSemaphore;

        public ExitFloatAdMarkLogoLoadListener(ExitFloatItemInfo exitFloatItemInfo, CountDownLatch countDownLatch, Semaphore semaphore) {
            mExitFloatItemInfo = exitFloatItemInfo;
            mCountDownLatch = countDownLatch;
            mSemaphore = semaphore;
        }

        @Override
        public void onSuccess() {
            mExitFloatItemInfo.setMaterialSuccess(true);
            releaseSemaLatch(mCountDownLatch, mSemaphore);
        }

        @Override
        public void onFail(AdError adError) {
            mExitFloatItemInfo.setMaterialSuccess(false);
            releaseSemaLatch(mCountDownLatch, mSemaphore);
        }
    }

    @Override
    public void thirdReport() {
        if (!isThirdReport) {
            isThirdReport = true;
            if (mAdItemDatas != null && mAdItemDatas.size() > 0) {
                for (ADItemData adItemData : mAdItemDatas) {
                    ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.LOADED, "");
                }
            }
        }
    }

    /**
     * Waits for image loading to end and then decides readiness. The listener is held weakly: if
     * it has been collected, neither the flag nor the ready time changes and no callback fires.
     */
    public static class WaitFinishedCallable implements Callable<Object> {
        private CountDownLatch mCountDownLatch;
        private long mEnableTime;
        private WeakReference<UnifiedVivoExitAdListener> mAdListenerWeakReference;
        private int mLeastSuccessNum;
        private List<ExitFloatItemInfo> mExitFloatItemInfos;
        private AtomicBoolean mIsAdEnable;
        private AtomicLong mReadyTime;

        public WaitFinishedCallable(CountDownLatch countDownLatch, long enableTime, UnifiedVivoExitAdListener exitFloatAdListener, int leastSuccessNum, List<ExitFloatItemInfo> exitFloatItemInfos, AtomicBoolean isAdEnable, AtomicLong readyTime) {
            mCountDownLatch = countDownLatch;
            mEnableTime = enableTime;
            mAdListenerWeakReference = new WeakReference<>(exitFloatAdListener);
            mLeastSuccessNum = leastSuccessNum;
            mExitFloatItemInfos = exitFloatItemInfos;
            mIsAdEnable = isAdEnable;
            mReadyTime = readyTime;
        }

        /**
         * Sends the link report on the failure path. The host package name is used when a context
         * is there; otherwise an empty string is sent.
         */
        private void reportLink(List<ExitFloatItemInfo> exitFloatItemInfos) {
            Context context = VivoAdHelper.from().getContext();
            String appendParam = "";

            String packageName = "";
            if (context != null) {
                packageName = context.getPackageName();
            }

            LinkReportUtil.reportLinkExposureResponses(exitFloatItemInfos, appendParam, packageName, String.valueOf(1), ByteXorDecoder.decode(new byte[]{}, 243),
                    String.valueOf(4), String.valueOf(0), String.valueOf(5), String.valueOf(43));
        }

        @Override
        public Object call() throws Exception {
            try {
                // Returns after every item has counted down or after mEnableTime ms, whichever
                // comes first. On timeout the result is ignored, and the count below uses whatever
                // results have arrived so far.
                mCountDownLatch.await(mEnableTime, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // Reached if the wait is interrupted. It applies the same success count and
                // ready-or-fail decision as the normal path, then returns.
                int successCount = 0;
                for (int i = 0; i < mExitFloatItemInfos.size(); i++) {
                    ExitFloatItemInfo exitFloatItemInfo = mExitFloatItemInfos.get(i);
                    if (exitFloatItemInfo != null && exitFloatItemInfo.isMaterialSuccess()) {
                        successCount++;
                    }
                }
                final UnifiedVivoExitAdListener adListener = mAdListenerWeakReference.get();
                if (adListener != null) {
                    if (successCount >= mLeastSuccessNum) {
                        mIsAdEnable.set(true);
                        mReadyTime.set(System.currentTimeMillis());
                        ReportUtil.reportMaterialRequest(StringDecoder.decode(new byte[]{}, 179), mExitFloatItemInfos, 1);

                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                adListener.onAdReady();
                            }
                        });
                    } else {
                        mIsAdEnable.set(false);
                        ReportUtil.reportMaterialRequest(ByteXorDecoder.decode(new byte[]{}, 164), mExitFloatItemInfos, 0);

                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                adListener.onAdFailed(new VivoAdError(40214, StringDecoder.decode(new byte[]{}, 241)));
                            }
                        });
                        reportLink(mExitFloatItemInfos);
                    }

                }
                return null;
            } catch (Throwable throwable) {
                int successCount = 0;
                for (int i = 0; i < mExitFloatItemInfos.size(); i++) {
                    ExitFloatItemInfo exitFloatItemInfo = mExitFloatItemInfos.get(i);
                    if (exitFloatItemInfo != null && exitFloatItemInfo.isMaterialSuccess()) {
                        successCount++;
                    }
                }
                final UnifiedVivoExitAdListener adListener = mAdListenerWeakReference.get();
                if (adListener != null) {
                    if (successCount >= mLeastSuccessNum) {
                        mIsAdEnable.set(true);
                        mReadyTime.set(System.currentTimeMillis());
                        ReportUtil.reportMaterialRequest(StringDecoder.decode(new byte[]{}, 159), mExitFloatItemInfos, 1);

                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                adListener.onAdReady();
                            }
                        });
                    } else {
                        mIsAdEnable.set(false);
                        ReportUtil.reportMaterialRequest(ByteXorDecoder.decode(new byte[]{}, 152), mExitFloatItemInfos, 0);

                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                adListener.onAdFailed(new VivoAdError(40214, StringDecoder.decode(new byte[]{}, 241)));
                            }
                        });
                        reportLink(mExitFloatItemInfos);
                    }

                }
                throw throwable;
            }
            // Counts item infos whose image loaded. Example: 9 items with 6 loaded meets the
            // threshold of 6, so the ad becomes ready; with only 5 loaded, it fails.
            int successCount = 0;
            for (int i = 0; i < mExitFloatItemInfos.size(); i++) {
                ExitFloatItemInfo exitFloatItemInfo = mExitFloatItemInfos.get(i);
                if (exitFloatItemInfo != null && exitFloatItemInfo.isMaterialSuccess()) {
                    successCount++;
                }
            }
            final UnifiedVivoExitAdListener adListener = mAdListenerWeakReference.get();
            if (adListener != null) {
                //成功素材满足
                if (successCount >= mLeastSuccessNum) {
                    // The flag and ready time are set before onAdReady is posted, so showAd sees
                    // the ad as enabled when the listener is told.
                    mIsAdEnable.set(true);
                    mReadyTime.set(System.currentTimeMillis());
                    ReportUtil.reportMaterialRequest(StringDecoder.decode(new byte[]{}, 189), mExitFloatItemInfos, 1);

                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            adListener.onAdReady();
                        }
                    });
                } else {
                    // On too few successes, the flag is cleared, error 40214 is posted to the UI
                    // thread and the link report is sent.
                    mIsAdEnable.set(false);
                    ReportUtil.reportMaterialRequest(StringDecoder.decode(new byte[]{}, 6), mExitFloatItemInfos, 0);

                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            adListener.onAdFailed(new VivoAdError(40214, StringDecoder.decode(new byte[]{}, 241)));
                        }
                    });
                    reportLink(mExitFloatItemInfos);
                }
            }
            return null;
        }
    }

    /**
     * Walks the items in order and starts one icon fetch for each non-null item. It blocks on the
     * semaphore so no more than three fetches run at once; permits come back from the listener
     * callbacks.
     */
    public static class FetchImageCallable implements Callable<Object> {
        private Semaphore mSemaphore;
        private List<ADItemData> mAdItemDatas;
        private List<ExitFloatItemInfo> mExitFloatItemInfos;
        private long mEnableTime;
        private CountDownLatch mCountDownLatch;

        public FetchImageCallable(Semaphore semaphore, List<ADItemData> adItemDataList, List<ExitFloatItemInfo> exitFloatItemInfos, long enableTime, CountDownLatch countDownLatch) {
            mSemaphore = semaphore;
            mAdItemDatas = adItemDataList;
            mExitFloatItemInfos = exitFloatItemInfos;
            mEnableTime = enableTime;
            mCountDownLatch = countDownLatch;
        }

        @Override
        public Object call() throws Exception {
            for (int i = 0; i < mAdItemDatas.size(); i++) {
                ADItemData adItemData = mAdItemDatas.get(i);
                if (adItemData != null) {
                    try {
                        // The permit is taken before the item info is created, and it is released
                        // when that item finishes. If acquire is interrupted, the loop goes on
                        // without holding a permit.
                        mSemaphore.acquire();
                    } catch (Exception e) {

                    }
                    // Sets render type 4 on the item's mark info before the fetch.
                    adItemData.getADMarkInfo().setRenderType(4);
                    ExitFloatItemInfo exitFloatItemInfo = new ExitFloatItemInfo(adItemData);
                    // Keeps the item's index in the response, since the shared list may be read
                    // while it is still filling.
                    exitFloatItemInfo.setPosition(i);
                    mExitFloatItemInfos.add(exitFloatItemInfo);
                    String iconUrl = AdItemDataUtil.getIconUrl(adItemData);

                    // An item with no icon URL fails at once and releases here, so the latch still
                    // reaches zero.
                    if (TextUtils.isEmpty(iconUrl)) { //素材URL为空
                        exitFloatItemInfo.setMaterialSuccess(false);
                        releaseSemaLatch(mCountDownLatch, mSemaphore);
                    } else {
                        // The fetch gets mEnableTime and reports through the listener, which
                        // releases the latch and semaphore for this item.
                        ViewUtils.fetchImage(adItemData, iconUrl, mEnableTime, new ExitFloatAdMarkLogoLoadListener(exitFloatItemInfo, mCountDownLatch, mSemaphore));
                    }
                }
            }
            return null;
        }
    }

}
