/*
 * Loads a floating icon ad, shows it in a popup over an Activity, and refreshes it on a timer
 * while it stays on screen. materialLoad fetches the icon image, and onMaterialSuccess then either
 * tells the listener the ad is ready (first load) or swaps the new ad into the open popup
 * (refresh). showAd builds the popup, and its first exposure starts the refresh loop:
 * refreshRunnable is reposted on the main handler every currentInterval seconds. isShowing and
 * lastCloseTime are static, so they are shared by every instance and gate showAd across wraps.
 * Closing or destroying reports the close, dismisses the popup and cancels the loop, after which
 * load callbacks and ticks are ignored.
 */
package com.vivo.mobilead.unified.icon;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.feedback.FeedBackDialog;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.util.ErrorHelper;
import com.vivo.mobilead.unified.base.view.FloatIconPopupWindow;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

public class BaseFloatIconAdWrap extends BaseAdWrap {

    /**
     * Refresh delay in seconds used while the icon is not focused or a feedback dialog is open.
     */
    public final static int MIN_MONITOR_INTERVAL = 5;
    private static final String TAG = ByteXorDecoder.decode(new byte[]{},55);
    private UnifiedVivoFloatIconAdListener floaticonListener;
    private FloatIconPopupWindow popupWindow;
    private ADItemData currentItemData;
    private ADItemData lastItemData;
    /**
     * Shared by all instances: set on exposure and cleared in onDestory, so showAd on any other
     * wrap returns while one icon is up.
     */
    private static volatile boolean isShowing = false;
    /**
     * Shared close time in milliseconds for all instances; starting at zero makes the first show
     * pass the interval check in showAd.
     */
    private static volatile long lastCloseTime = 0;
    private String iconUrl;
    /**
     * Set when a refresh tick reloads; makes onMaterialSuccess refresh in place and onFailed retry
     * instead of reporting an error.
     */
    private boolean isRefresh = false;
    /**
     * Set only by onDestory and never cleared, so an instance is single-use once closed or
     * destroyed.
     */
    private boolean destroy = false;
    /**
     * Kept in step with the feedback dialog by showListener and dismissListener; while true,
     * refresh ticks skip reloading.
     */
    private boolean showFeedback = false;
    /**
     * Seconds between refresh ticks, replaced by each loaded ad's configured interval and reset to
     * MIN_MONITOR_INTERVAL when the icon is not focused.
     */
    private int currentInterval = MIN_MONITOR_INTERVAL;
    /**
     * Registered on click and on first exposure; the jump is only attempted when the context is an
     * Activity.
     */
    private final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData appStoreNotifyData) {
            if(context instanceof Activity){
                PartAppStoreNofityHandler.handlerJump(appStoreNotifyData, adItemData,
                        (Activity) context);
            }
        }
    };
    
    public BaseFloatIconAdWrap(Context context, AdParams adParams, UnifiedVivoFloatIconAdListener floaticonListener) {
        super(context, adParams);
        this.floaticonListener = floaticonListener;
    }

    @Override
    public void loadAd() {
        loadAd(1, 3);
    }

    @Override
    public void onMaterialSuccess(@NonNull ADItemData itemData) {
        super.onMaterialSuccess(itemData);
        if (destroy) return;
        // The previous ad is kept so the exposure listener can release its app-store handler and
        // report it closed with type 11 once the new ad is shown.
        lastItemData = currentItemData;
        currentItemData = itemData;
        // Read by the next loop() call, so each refreshed ad sets the delay before the following
        // refresh.
        currentInterval = itemData.getAdConfig().getIconRequestInterval();
        if (isRefresh) {
            //广告刷新 直接展示新广告
            refreshIcon();
        } else {
            // Only the first load records a ready time and fires onAdReady; refreshed ads skip
            // both.
            currentItemData.setAdReadyTime(System.currentTimeMillis());
            //广告没有展示是第一次拉广告，第一次拉广告需要回调ready
            if (floaticonListener != null) {
                floaticonListener.onAdReady();
            }
        }
    }

    @Override
    public void onMaterialFailed(@NonNull AdError error) {
        super.onMaterialFailed(error);
    }

    @Override
    public void onFailed(@NonNull AdError error) {
        super.onFailed(error);
        if (destroy) return;
        // A failed refresh is not reported: the old icon stays and loop() schedules another try
        // after currentInterval seconds.
        if (!isRefresh) {
            ErrorHelper.floaticonError(floaticonListener, new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
        } else {
            loop();
        }
    }

    @Override
    public boolean materialLoad(long timeout) {
        adItemData.getADMarkInfo().setRenderType(3);
        String url = AdItemDataUtil.getIconUrl(adItemData);
        // Without an icon URL nothing can render, so the load fails with 40219 and no image fetch
        // starts.
        if (TextUtils.isEmpty(url)) {
            AdError error = new AdError(40219, StringDecoder.decode(new byte[]{},37), reqId, adItemData.getToken(), adItemData.getShowPriority());
            onFailed(error);
            return false;
        }
        // Kept for showAd and refreshIcon, which read the icon from MaterialHelper by this URL.
        iconUrl = url;
        // Records whether the icon was already downloaded before this load.
        adItemData.setFromCache(MaterialHelper.from().isMaterialDownload(iconUrl));
        ViewUtils.fetchADMarkLogo(adItemData, null);
        // A fetched image continues to onMaterialSuccess with the same adItemData; a failure goes
        // to onMaterialFailed, which here only defers to the base class.
        ViewUtils.fetchImage(adItemData, iconUrl, timeout, new RequestTaskUtil.ADMarkLogoLoadListener() {
            @Override
            public void onFail(AdError error) {
                onMaterialFailed(error);
            }

            @Override
            public void onSuccess() {
                onMaterialSuccess(adItemData);
            }
        });
        return true;
    }

    @Override
    public void callbackBidPriceError() {

    }

    @Override
    public int getAdType() {
        return 5;
    }

    /**
     * Passes -1 for both coordinates, leaving placement to FloatIconPopupWindow.
     */
    public void showAd(final Activity activity) {
        showAd(activity, -1, -1);
    }

    public void showAd(final Activity activity, final int x, final int y) {
        //多个广告同时展示 其他广告ready 加个判断拦一下
        if (activity == null || activity.isFinishing() || currentItemData == null || destroy || isShowing || TextUtils.isEmpty(iconUrl)) {
            return;
        }
        boolean isGif = false;
        //判断是否是gif静态图
        if (!TextUtils.isEmpty(iconUrl) && iconUrl.endsWith(StringDecoder.decode(new byte[]{},168))) {
            isGif = true;
        }
        // Static icons must already be in MaterialHelper's bitmap cache; GIFs have a null bitmap
        // and are loaded below as bytes and file.
        final Bitmap iconBitmap = isGif ? null : MaterialHelper.from().getBitmap(iconUrl);
        if (iconBitmap == null && !isGif) {
            ErrorHelper.floaticonError(floaticonListener, new VivoAdError(40219, ByteXorDecoder.decode(new byte[]{},44)));
            return;
        }
        //距离上次关闭间隔小于FPSetting.getInstance().getIconShowInterval()秒 不能再展示
        long currentTime = System.currentTimeMillis();
        // Whole seconds since the last close of any instance; for example a close 30000 ms ago
        // gives 30, and if the configured interval is 60 the show is refused with 402125.
        long intervalTime = (currentTime - lastCloseTime) / 1000;
        if (intervalTime < FPSetting.getInstance().getIconShowInterval()) {
            ErrorHelper.floaticonError(floaticonListener, new VivoAdError(402125, ByteXorDecoder.decode(new byte[]{},205)));
            return;
        }
        // The popup exists before the GIF load starts, so the async success callback can use it;
        // on GIF failure it is created but never shown.
        popupWindow = new FloatIconPopupWindow(activity, x, y);
        if (isGif) {
            VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                @Override
                public void onSuccess(final String url, final byte[] bytes, final File file) {
                    super.onSuccess(url, bytes, file);
                    // The loader callback is moved onto the UI thread before touching the popup
                    // view.
                    MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            popupWindow.showFloatIcon(currentItemData, iconBitmap, bytes, file,
                                    closeListener, onADWidgetClickListener, exposureListener);
                        }
                    });
                }

                @Override
                public void onFail(com.vivo.mobilead.model.VivoAdError vivoAdError) {
                    super.onFail(vivoAdError);
                    //gif加载失败
                    ErrorHelper.floaticonError(floaticonListener, new VivoAdError(40219, ByteXorDecoder.decode(new byte[]{},73)));
                }
            });
        } else {
            popupWindow.showFloatIcon(currentItemData, iconBitmap, null, null,
                    closeListener, onADWidgetClickListener, exposureListener);
        }
    }

    /**
     * With feedback options the ad closes only after an option is chosen; dismissing the dialog
     * without one leaves the icon open.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (currentItemData.getFeedbacks() != null && currentItemData.getFeedbacks().size() > 0) {
                new FeedBackDialog.Builder(context).setSourceAppend(adParams.getSourceAppend())
                        .setAdItemData(currentItemData)
                        .setDismissListener(dismissListener)
                        .setShowListener(showListener)
                        .setFeedbackListener(new FeedBackDialog.FeedbackListener() {
                            @Override
                            public void onFeedback(String id) {
                                closeAd(currentItemData);
                            }
                        }).showFeedback();
            } else {
                closeAd(currentItemData);
            }
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            showFeedback = false;
        }
    };
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            showFeedback = true;
        }
    };

    /**
     * The close time is stored before teardown so the next showAd on any instance waits out the
     * show interval; close is reported with type 10.
     */
    private void closeAd(ADItemData itemData) {
        lastCloseTime = System.currentTimeMillis();
        if (floaticonListener != null) floaticonListener.onAdClose();
        reportClose(itemData, 10);
        onDestory();
    }

    @Override
    public void destroy() {
        // The destroy flag stops a second teardown after closeAd, and destroy reports with close
        // type 12.
        if (!destroy) {
            reportClose(currentItemData, 12);
            onDestory();
        }
    }

    /**
     * Clearing the static isShowing lets another wrap show, and removing refreshRunnable stops any
     * pending reload.
     */
    private void onDestory() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.forceDismiss();
        }
        destroy = true;
        popupWindow = null;
        isRefresh = false;
        isShowing = false;
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
        PartAppStoreNofityHandler.part2Global(adItemData);
    }

    private Runnable refreshRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {
            if (destroy) {
                VADLog.d(StringDecoder.decode(new byte[]{},15), ByteXorDecoder.decode(new byte[]{},136));
                return;
            }
            // Reloads only while the popup exists, holds focus and no feedback dialog is open;
            // otherwise the check is repeated.
            if (popupWindow != null && popupWindow.hasFocus() && !showFeedback) {
                //刷新广告
                isRefresh = true;
                loadAd();
            } else {
                //没展示 别刷新了
                currentInterval = MIN_MONITOR_INTERVAL;
                loop();
            }
        }
    };

    private void loop() {
        // Removing before posting keeps at most one tick pending; with currentInterval 30 the tick
        // runs after 30000 ms.
        MainHandlerManager.getInstance().getMainThreadHandler().removeCallbacks(refreshRunnable);
        MainHandlerManager.getInstance().getMainThreadHandler().postDelayed(refreshRunnable, currentInterval * 1000);
    }

    /**
     * Uses the iconUrl set by the new ad's materialLoad; if the popup is gone, the GIF load fails,
     * or the bitmap is not cached, the old icon stays.
     */
    private void refreshIcon() {
        if (popupWindow != null) {
            boolean isGif = false;
            //判断是否是gif静态图
            if (!TextUtils.isEmpty(iconUrl) && iconUrl.endsWith(StringDecoder.decode(new byte[]{},245))) {
                isGif = true;
            }
            if (isGif) {
                VivoImageloader.get().loadImage(iconUrl, new SimpleImageLoadLoadListener() {
                    @Override
                    public void onSuccess(String url, final byte[] bytes, final File file) {
                        super.onSuccess(url, bytes, file);
                        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                popupWindow.refreshFloatIcon(currentItemData, null, bytes, file);
                            }
                        });
                    }
                });
            } else {
                Bitmap iconBitmap = MaterialHelper.from().getBitmap(iconUrl);
                if (iconBitmap != null) {
                    popupWindow.refreshFloatIcon(currentItemData, iconBitmap, null, null);
                }
            }
        }
    }

    /**
     * The jump always runs, but click reporting and onAdClick only happen when a listener is set
     * and itemData is not null; the jump result is stored as the click response.
     */
    public void onAdClick(ADItemData itemData, final Analysis analysis) {
        PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
        analysis.setSourceAppend(adParams.getSourceAppend()).setAutoDownload(false).setAdType(getReportAdType()).setBackUrlInfo(adParams.getBackUrlInfo()).setInterfaceVersion(0).setRenderType(renderType);
        int jumpType = JumpUtil.dealClick(context, itemData, analysis);
        if (floaticonListener != null && itemData != null) {
            analysis.setClickResponse(jumpType);
            ReportUtil.reportAdClick(itemData, analysis);
            ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.CLICK,
                    analysis.rawX, analysis.rawY, analysis.x, analysis.y,
                    -999, -999, -999, -999, adParams.getSourceAppend(), analysis.triggerAction);
            floaticonListener.onAdClick();
        }
    }

    /**
     * Bounds are zeros when no popup exists; onAdShow fires only if the item's show has not been
     * reported, while the show reports are sent regardless.
     */
    public void onAdExposure(ADItemData itemData) {
        if (floaticonListener != null && itemData != null) {
            int left = 0, top = 0, right = 0, bottom = 0;
            if (popupWindow != null) {
                Rect rect = popupWindow.getBounds();
                left = rect.left;
                top = rect.top;
                right = rect.right;
                bottom = rect.bottom;
            }

            if (!itemData.getADMarkInfo().isReportShow()) {
                floaticonListener.onAdShow();
            }
            ReportUtil.reportAdShow(itemData, left, top, right, bottom, getReportAdType(), adParams.getSourceAppend(), 0);
            ReportUtil.reportAdThirdPartyEvent(itemData, Constants.AdEventType.SHOW,
                    -999, -999, -999, -999, left, top, right, bottom, adParams.getSourceAppend(), null);
            AppStoreBroadcast.send();
        }
    }

    private OnADWidgetItemClickListener onADWidgetClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View view, Analysis analysis) {
            // A missing ad or analysis drops the click; otherwise it is marked as a button click
            // before onAdClick.
            if (currentItemData == null || analysis == null) return;
            analysis.setBtnClick(true);
            onAdClick(currentItemData, analysis);
        }
    };

    /**
     * The item's report-close flag limits close reporting to once per item; the callers here pass
     * 10 for a user close, 11 for an ad replaced by a refresh and 12 for destroy.
     */
    private void reportClose(ADItemData itemData, int closeType) {
        if (itemData == null || itemData.getADMarkInfo() == null) return;
        if (!itemData.getADMarkInfo().isReportClose()) {
            itemData.getADMarkInfo().setReportClose(true);
            ReportUtil.reportAdClosed(itemData, adParams.getSourceAppend(), getReportAdType(), -1, -1, closeType);
        }
    }

    /**
     * Only an exposure whose ad has not yet reported its show does work: it hands the previous
     * ad's app-store handler to global, registers the current one, reports the previous ad closed
     * and starts the refresh loop.
     */
    private ExposureListener exposureListener = new ExposureListener() {
        @Override
        public void onExposure() {
            isShowing = true;
            if (!currentItemData.getADMarkInfo().isReportShow()) {
                //第一次展示
                PartAppStoreNofityHandler.part2Global(lastItemData);
                PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);
                onAdExposure(currentItemData);
                reportClose(lastItemData, 11);
                loop();
            }
        }
    };

    @Override
    public String getReportAdType() {
        return ByteXorDecoder.decode(new byte[]{},83);
    }
}
