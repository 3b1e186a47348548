/*
 * Loads a native express ad, renders it through a template and passes its lifecycle events to a
 * UnifiedVivoNativeExpressAdListener. materialLoad checks that the ad has a video URL or material
 * file URLs and may start a style request. With no files to fetch, it builds the template once the
 * ad-mark logo fetch ends; otherwise it downloads the files first and builds the template in
 * onMaterialSuccess. The render callback stores the produced view and wraps it for the listener,
 * and the click, close and exposure listeners then report events using the shared adItemData,
 * adParams and stored view.
 */
package com.vivo.mobilead.unified.nativead;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.view.FiveElementLinearLayoutView;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.nnative.AppStoreBroadcast;
import com.vivo.mobilead.unified.BaseAdWrap;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.MaterialRequestTask;
import com.vivo.mobilead.unified.base.StyleRequestTask;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.nativeexpress.BaseNativeExpressView;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.util.AdClickComplianceUtil;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ViewUtils;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.appstore.AppStoreNotifyCallback;
import com.vivo.mobilead.util.appstore.AppStoreNotifyData;
import com.vivo.mobilead.util.appstore.DetachedListener;
import com.vivo.mobilead.util.appstore.PartAppStoreNofityHandler;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseNativeExpressAdWrap extends BaseAdWrap {

    public static final String TAG = null;
    /**
     * This wrapper is what the listener receives in every callback; it stays null until onRender
     * gets a non-null view, so any earlier callback passes null.
     */
    private VivoNativeExpressView expressViewWrap;
    public UnifiedVivoNativeExpressAdListener nativeExpressListener;

    /**
     * Set only by renderCallcack; the exposure and click code check it for null, while the close
     * listener assumes rendering has already happened.
     */
    private BaseNativeExpressView nativeExpressView;

    public BaseNativeExpressAdWrap(Context context, AdParams adParams, UnifiedVivoNativeExpressAdListener mUnifiedVivoNativeExpressAdListener) {
        super(context, adParams);
        nativeExpressListener = mUnifiedVivoNativeExpressAdListener;
    }

    /**
     * A slide is handled exactly like a click by sending it to the same click listener; a shake
     * does nothing here.
     */
    private InteractionListener interactionListener = new InteractionListener() {
        @Override
        public void onShake(Analysis analysis) {

        }

        @Override
        public void onSlide(View view, Analysis analysis) {
            onADWidgetItemClickListener.onClick(view, analysis);
        }
    };
    private OnADWidgetItemClickListener onADWidgetItemClickListener = new OnADWidgetItemClickListener() {
        @Override
        public void onClick(View view, Analysis analysis) {
            // If adItemData or analysis is missing, the jump and the reports are skipped, but the
            // listener still gets onAdClick.
            if (adItemData != null && analysis != null) {
                // Clicks that the compliance check flags return here, with no report and no
                // listener callback.
                if (AdClickComplianceUtil.isAreaClickView(analysis, adItemData)) {
                    return;
                }
                PartAppStoreNofityHandler.register(adItemData, appStoreNotifyCallback);

                // Stamps the analysis with the request's source append and back-url info, the
                // report ad type and the render type, so the click handling and the reports below
                // carry them; auto-download is switched off.
                analysis.setAutoDownload(false).setSourceAppend(adParams.getSourceAppend()).setAdType(getReportAdType()).setBackUrlInfo(adParams.getBackUrlInfo()).setInterfaceVersion(0).setRenderType(renderType);

                // The response code from dealClick is stored in the analysis and sent with the
                // click report.
                int clickRes = JumpUtil.dealClick(context, adItemData, analysis);
                // 是否是五要素布局
                boolean fiveElement = (view instanceof FiveElementLinearLayoutView);
                // slideClick stays false until a view has been rendered.
                boolean slideClick = (nativeExpressView != null && nativeExpressView.isSlideClick());
                analysis.setClickResponse(clickRes);
                ReportUtil.reportAdClick(adItemData, analysis, null, fiveElement, slideClick, analysis.dynamicClickArea, analysis.dynamicMaterialType);
                // The four -999 values fill the bound slots that a click report leaves unused; the
                // show report below does the reverse and fills the touch-coordinate slots with
                // -999.
                ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY, analysis.x, analysis.y, null, -999, -999, -999, -999, adParams.getSourceAppend(), analysis.triggerAction);
            }
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdClick(expressViewWrap);
            }
        }
    };
    private final AppStoreNotifyCallback appStoreNotifyCallback = new AppStoreNotifyCallback() {
        @Override
        public void onAppStoreNotifyData(AppStoreNotifyData data) {
            // The jump needs an Activity, so with any other kind of Context the notice is dropped.
            if (context instanceof Activity) {
                PartAppStoreNofityHandler.handlerJump(data, adItemData, (Activity) context);
            }
        }
    };
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isReportClose works as a once-only flag, so repeated close taps send a single close
            // report, while the view is destroyed and the listener is told on every tap.
            if (adItemData != null && adItemData.getADMarkInfo() != null && !adItemData.getADMarkInfo().isReportClose()) {
                adItemData.getADMarkInfo().setReportClose(true);
                ReportUtil.reportAdClosed(adItemData, adParams.getSourceAppend(), getReportAdType(), -1, -1, 13);
            }
            nativeExpressView.destroy();
            if (nativeExpressListener != null) {
                nativeExpressListener.onAdClose(expressViewWrap);
            }
        }
    };
    private ExposureListener exposureListener = new ExposureListener() {
        @Override
        public void onExposure() {
            // In bid mode 2, a price that fails checkBidPrice sends the bid error at most once per
            // wrapper; exposure reporting carries on either way.
            if (adItemData != null && adItemData.getBidMode() == 2 && !checkBidPrice(adItemData, biddingPrice) && !isCalledBiddingErrorExposure && nativeExpressListener != null) {
                isCalledBiddingErrorExposure = true;
                callbackBidPriceError();
            }
            reportBiddingResult(adItemData, 1, biddingPrice, 0);
            if (adItemData != null) {
                // The bounds stay 0 when no view has been rendered yet.
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom= 0;
                if (nativeExpressView != null) {
                    Rect bounds = nativeExpressView.getBounds();
                    left = bounds.left;
                    top = bounds.top;
                    right = bounds.right;
                    bottom = bounds.bottom;
                    // When checkExposureArea fails for the threshold 95, a container error is
                    // reported as well; the show itself is still reported.
                    if (!ViewUtils.checkExposureArea(nativeExpressView, 95)) {
                        ReportUtil.reportContainerError(adItemData, 1, adParams.getSourceAppend());
                    }
                }
                ReportUtil.reportAdShow(adItemData, left, top, right, bottom, getReportAdType(), adParams.getSourceAppend(), 0);
                ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW, -999, -999, -999, -999, left, top, right, bottom, adParams.getSourceAppend(), null);
                if (nativeExpressListener != null) {
                    nativeExpressListener.onAdShow(expressViewWrap);
                }
                AppStoreBroadcast.send();
            }
        }
    };
    private BaseNativeExpressView.RenderCallcack renderCallcack = new BaseNativeExpressView.RenderCallcack() {
        @Override
        public void onRender(BaseNativeExpressView expressView) {
            // With no listener, the render result is dropped entirely, including notifyAdSuccess.
            if (nativeExpressListener != null) {
                if (expressView != null) {
                    nativeExpressView = expressView;
                    nativeExpressView.setBiddingImpl(BaseNativeExpressAdWrap.this);
                    expressViewWrap = new VivoNativeExpressView(context, nativeExpressView);
                    nativeExpressListener.onAdReady(expressViewWrap);
                    notifyAdSuccess();
                } else {
                    // If adItemData is missing, the failure carries an empty token and a null
                    // priority.
                    int[] priority = null;
                    String token = "";
                    if (adItemData != null) {
                        priority =  adItemData.getShowPriority();
                        token = adItemData.getToken();
                    }
                    VivoAdError adError = new VivoAdError(402126, StringDecoder.decode(new byte[]{}, 219));
                    notifyAdFailed(new AdError(adError.getCode(), adError.getMsg(), token, priority));
                    // A render failure is reported twice: to the base class through notifyAdFailed
                    // and to the listener through onAdFailed.
                    notifyError(adError);
                }
            }
        }
    };
    private DetachedListener detachedListener = new DetachedListener() {
        @Override
        public void onDetach() {
            PartAppStoreNofityHandler.part2Global(adItemData);
        }
    };
    /**
     * Set by the first bid-price error raised from exposure and never reset in this class.
     */
    private boolean isCalledBiddingErrorExposure;

    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    public String getReportAdType() {
        return StringDecoder.decode(new byte[]{}, 0);
    }

    @Override
    public void loadAd() {
        loadAd(1, 1, -1, false);
    }

    public void loadAd(HashMap<String, String> backUrlInfo) {
        loadAd(1, 1, -1, false, backUrlInfo);
    }

    /**
     * Returns true for a non-empty video URL or at least one material file URL, and false for a
     * null item.
     */
    private boolean checkMaterial(ADItemData adItemData) {
        if (adItemData == null) return false;
        if (adItemData.getVideo() != null && !TextUtils.isEmpty(adItemData.getVideo().getVideoUrl()))
            return true;
        if (adItemData.getAdMaterial() != null) {
            if (adItemData.getAdMaterial().getFileUrls() != null && !adItemData.getAdMaterial().getFileUrls().isEmpty()) {
                return true;
            }
        }
        return false;
    }


    private void notifyError(VivoAdError adError) {
        if (nativeExpressListener != null) {
            nativeExpressListener.onAdFailed(adError);
        }
    }

    @Override
    public boolean materialLoad(long timeOut) {
        // enableTime is kept so that onMaterialSuccess can wait on the style result with the same
        // timeout.
        this.enableTime = timeOut;
        downloadActiveView();
        // Assumes adItemData and its ADMarkInfo are set, since render type 1 is written before the
        // material check.
        adItemData.getADMarkInfo().setRenderType(1);
        boolean materialVal = checkMaterial(adItemData);
        if (!materialVal) {
            onFailed(new AdError(40219, StringDecoder.decode(new byte[]{}, 131), reqId, adItemData.getToken(), adItemData.getShowPriority()));
            return false;
        }
        List<String> files = new ArrayList<>();
        // Files are collected only when there is no video URL, so a video ad takes the direct
        // template path below; an exception here also leaves the list empty.
        try {
            if (adItemData.getVideo() == null || TextUtils.isEmpty(adItemData.getVideo().getVideoUrl())) {
                files.addAll(adItemData.getAdMaterial().getFileUrls());
            }
        } catch (Exception e) {
            // ignore
        }
        // The style request runs only above API 22 and only when style data exists; otherwise
        // styleFuture keeps whatever value the base class gave it.
        if (adItemData.getStyleData() != null && (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)) {
            styleFuture = WorkerThread.submitOnExecutor(StyleRequestTask.build().setAdItemData(adItemData).setOrientation(DensityUtils.getOrientation(context)));
        }
        if (files.isEmpty()) {
            // The dynamic info is obtained before the logo fetch, so both logo outcomes build the
            // template with the same info.
            final DynamicInfo info = waitDynamicInfo(false, styleFuture, timeOut, materialLoadStart);
            // The template is built on both success and failure, so a missing logo never stops
            // rendering.
            ViewUtils.fetchADMarkLogo(adItemData, new RequestTaskUtil.ADMarkLogoLoadListener() {
                @Override
                public void onFail(AdError error) {
                    NativeAdTemplateFactory.getNativeAdTemplate(context, adItemData, adParams, closeListener, onADWidgetItemClickListener, exposureListener, renderCallcack, interactionListener, info, detachedListener);
                }

                @Override
                public void onSuccess() {
                    NativeAdTemplateFactory.getNativeAdTemplate(context, adItemData, adParams, closeListener, onADWidgetItemClickListener, exposureListener, renderCallcack, interactionListener, info, detachedListener);
                }
            });
            // Only the icon is prefetched, with a fixed 10000 ms timeout and no callback, so
            // rendering does not wait for it.
            List<String> iconList = new ArrayList<>();
            String iconUrl = AdDataUtil.getIconUrl(adItemData);
            if (!TextUtils.isEmpty(iconUrl)) {
                iconList.add(iconUrl);
            }
            WorkerThread.runOnExecutor(MaterialRequestTask.build().setRequestMdTimeout(10000L).setAdItemData(adItemData).setMaterialUrls(iconList));
        } else {
            ViewUtils.fetchADMarkLogo(adItemData, null);
            // The download reports back through this object's request callbacks; the callback runs
            // on the UI thread only when there is no style data.
            WorkerThread.runOnExecutor(MaterialRequestTask.build().setAdItemData(adItemData).setRequestMdTimeout(timeOut).setMaterialUrls(files).setUiThreadCallback(adItemData.getStyleData() == null).setRequestCallback(this));
        }
        return true;
    }

    @Override
    public void onFailed(@NonNull final AdError adError) {
        // Posted to the UI thread, so the base failure handling and the listener's onAdFailed run
        // there whichever thread reported the failure.
        SafeRunnable r = new SafeRunnable() {
            @Override
            public void safelyRun() {
                BaseNativeExpressAdWrap.super.onFailed(adError);
                notifyError(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
            }
        };
        MainHandlerManager.getInstance().runOnUIThread(r);
    }

    @Override
    public void onMaterialFailed(@NonNull final AdError adError) {
        SafeRunnable r = new SafeRunnable() {
            @Override
            public void safelyRun() {
                BaseNativeExpressAdWrap.super.onMaterialFailed(adError);
            }
        };
        MainHandlerManager.getInstance().runOnUIThread(r);
    }

    @Override
    public void onMaterialSuccess(@NonNull ADItemData data) {
        SafeRunnable r = new SafeRunnable() {
            @Override
            public void safelyRun() {
                BaseNativeExpressAdWrap.super.onMaterialSuccess(adItemData);
            }
        };
        // The base success handling is posted first. waitDynamicInfo then runs on the calling
        // thread, and the template build is posted to the UI thread after it.
        MainHandlerManager.getInstance().runOnUIThread(r);
        final DynamicInfo info = waitDynamicInfo(false, styleFuture, enableTime, materialLoadStart);
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                NativeAdTemplateFactory.getNativeAdTemplate(context, adItemData, adParams, closeListener, onADWidgetItemClickListener, exposureListener, renderCallcack, interactionListener, info, detachedListener);
            }
        });
    }

    @Override
    public void callbackBidPriceError() {
        if (nativeExpressListener != null) {
            // Unlike the failure callbacks above, this calls the listener directly on the current
            // thread.
            nativeExpressListener.onAdFailed(new VivoAdError(402136, ByteXorDecoder.decode(new byte[]{}, 3)));
        }
    }
}
