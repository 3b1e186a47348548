/*
 * Loads native ads and turns each returned ADItemData into a VivoNativeResponse for the app's
 * NativeAdListener. loadAd starts a fetch through the base class, and its results arrive through
 * the overridden fetchADSuccess and fetchADFailure. Each of these reports the outcome and then
 * notifies the listener on the UI thread. Every response shares responseCallback, so its
 * impressions and clicks come back here to be reported and then forwarded to the listener.
 */
package com.vivo.ad.nativead;

import android.app.Activity;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends BaseNativeAd {

    /**
     * Passed to JumpUtil.dealClick whenever a click is handled.
     */
    private final Activity mActivity;

    public NativeAd(Activity activity, NativeAdParams nativeAdParams, NativeAdListener adListener) {
        super(activity, nativeAdParams, adListener);
        mActivity = activity;
    }

    @Override
    public void loadAd() {
        fetchAd(getAdType(), null);
    }

    @Override
    public void fetchADSuccess(List<ADItemData> adItemDataList) {
        // The successful request is reported before the responses are built and delivered.
        reportRequestSuccess(adItemDataList, false);
        handleVivoResponse(adItemDataList);
    }

    @Override
    public void fetchADFailure(final AdError adError) {
        // The failure is reported on the calling thread; only the listener callback is posted to
        // the UI thread.
        reportAdRequestFailed(adError, 1, 1, false);
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // The listener is checked inside the posted runnable, so if it is null at run time
                // the callback is skipped.
                if (mAdListener != null) {
                    mAdListener.onNoAD(adError);
                }
            }
        });
    }

    @Override
    public void handleVivoResponse(List<ADItemData> adItemDataList) {
        // One response per item, in fetched order; an empty item list still reaches onADLoaded, as
        // an empty list.
        final List<NativeResponse> responses = new ArrayList<>();
        for (ADItemData adItemData : adItemDataList) {
            responses.add(new VivoNativeResponse(adItemData, responseCallback));
        }
        // The list is final because the anonymous runnable captures it for delivery on the UI
        // thread.
        MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (mAdListener != null) {
                    mAdListener.onADLoaded(responses);
                }
            }
        });
    }

    /**
     * Shared by every response created here. Each event is reported first and only then forwarded,
     * so reports go out even when no listener is set.
     */
    private final VivoNativeResponse.Callback responseCallback = new VivoNativeResponse.Callback() {
        @Override
        public void onShow(NativeResponse response, View view) {
            // The cast holds because every response using this callback was built as a
            // VivoNativeResponse in handleVivoResponse.
            ADItemData adItemData = ((VivoNativeResponse) response).getAdItemData();
            ReportUtil.reportAdShow(adItemData, -999, -999, -999, -999, getReportAdType(), "", getRenderType());
            ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.SHOW, "");
            if (mAdListener != null) {
                mAdListener.onAdShow(response);
            }
        }

        @Override
        public void onClick(NativeResponse response, View view, Analysis analysis) {
            ADItemData adItemData = ((VivoNativeResponse) response).getAdItemData();
            analysis.setAdType(getReportAdType()).setRenderType(getRenderType());
            // The click result from JumpUtil is stored on the analysis before reportAdClick, so
            // the click report includes it.
            analysis.setClickResponse(JumpUtil.dealClick(mActivity, adItemData, analysis));
            ReportUtil.reportAdClick(adItemData, analysis);
            // The third-party click event goes out only on an item's first click, because the flag
            // on its mark info is set before sending. The regular click report above is still sent
            // on every click.
            if (!adItemData.getADMarkInfo().isReportClick()) {
                adItemData.getADMarkInfo().setReportClick(true);
                ReportUtil.reportAdThirdPartyEvent(adItemData, Constants.AdEventType.CLICK, analysis.rawX, analysis.rawY,
                        analysis.x, analysis.y, -999, -999, -999, -999, "", analysis.triggerAction);
            }
            if (mAdListener != null) {
                mAdListener.onClick(response);
            }
        }
    };
}
