/*
 * Wraps a third-party UnifiedBannerView as a banner source. Both loadAd and handleBidResponse go
 * through loadAdWithBid, which builds a fresh view, sets its refresh interval, reports the request
 * and starts loading. Results come back through the single listener field, which forwards outcomes
 * through notifyExtend and reports responses, shows and clicks. When an ad arrives, the view is
 * placed into the inherited bannerView container. The isBidding flag is set only on the bidding
 * path and is passed to every report, and a close runs destroy.
 */
package com.vivo.mobilead.unified.banner;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

public class GDTThirdBannerAdWrap extends ThirdBannerAdWrap {
    private UnifiedBannerView gdtBannerView;
    /**
     * Seeded from the ad params. If it is zero or negative, loadAdWithBid replaces it with the
     * global banner refresh setting, and that stored value is kept for later loads.
     */
    private int refreshSeconds;

    public GDTThirdBannerAdWrap(Activity activity, AdParams adParams) {
        super(activity, adParams);
        refreshSeconds = adParams.getRefreshIntervalSeconds();
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long adReadyTime) {
        // A missing item or missing bidding info fails with code 402116 without ever creating a
        // view.
        if (adItemData == null || adItemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT)
                    .setError(StringDecoder.decode(new byte[]{}, 0))
                    .setCode(402116)
                    .setSuccess(false));
        } else {
            try {
                // Set before loading so that the request report inside loadAdWithBid is tagged as
                // bidding. This class never sets it back to false.
                isBidding = true;
                loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT)
                        .setError(StringDecoder.decode(new byte[]{}, 60))
                        .setCode(402116)
                        .setSuccess(false));
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The view is still null if destroy runs before any load.
        if (gdtBannerView != null) {
            gdtBannerView.destroy();
        }
        bannerView.removeAllViews();
    }

    @Override
    public void loadAd() {
        // Passing null selects the three-argument constructor, which is the non-bidding load.
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String lossNotifyUrl) {
        // A null or empty value takes the plain constructor. Otherwise the value is passed as the
        // last constructor argument.
        if (TextUtils.isEmpty(lossNotifyUrl)) {
            gdtBannerView = new UnifiedBannerView(activity, adParams.getPositionId(), unifiedBannerADListener);
        } else {
            gdtBannerView = new UnifiedBannerView(activity, adParams.getPositionId(), unifiedBannerADListener, null, lossNotifyUrl);
        }
        // Example: the params give 0 and the setting gives 30, so 30 is used and stored for later
        // loads.
        refreshSeconds = refreshSeconds > 0 ? refreshSeconds : FPSetting.getInstance().getBannerRefreshSeconds();
        gdtBannerView.setRefresh(refreshSeconds);
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 160), 1, 1, 1, ParserField.MediaSource.GDT.intValue(), 1, isBidding);
        gdtBannerView.loadAD();
    }

    /**
     * Field initializers run before the constructor body, so the listener is set by the time
     * loadAdWithBid passes it to the view.
     */
    private final UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError adError) {
            String errorMsg;
            int errorCode;
            // A null error maps to the generic code 402116. Otherwise the third-party code is
            // translated by gdtCodeConvert.
            if (adError != null) {
                errorMsg = adError.getErrorMsg();
                errorCode = com.vivo.mobilead.unified.base.config.Error.gdtCodeConvert(adError.getErrorCode());
            } else {

                errorCode = 402116;
                errorMsg = ByteXorDecoder.decode(new byte[]{}, 234);
            }

            notifyExtend(new ResponseBean().setError(errorMsg)
                    .setCode(errorCode)
                    .setSuccess(false)
                    .setMediaSource(ParserField.MediaSource.GDT));
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 62), token, 1, 1, 2, errorCode, errorMsg, ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onADReceive() {
            // Clearing the container first means a repeated receive leaves just one child view.
            if (gdtBannerView != null) {
                bannerView.removeAllViews();
                bannerView.addView(gdtBannerView);
            }

            notifyExtend(new ResponseBean().setSuccess(true).setMediaSource(ParserField.MediaSource.GDT));
            // Success is reported with status 1, code -10000 and an empty message. onNoAD instead
            // reports status 2 with the converted code.
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 215), token, 1, 1, 1, -10000, "", ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onADExposure() {
            if (bannerAdListener != null) {
                bannerAdListener.onAdShow();
            }
            // Milliseconds elapsed since the inherited adReadyTime was set.
            long showTime = System.currentTimeMillis() - adReadyTime;
            ReportUtil.reportThirdAdShow(ByteXorDecoder.decode(new byte[]{}, 160), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, showTime, 1, isBidding);
        }

        @Override
        public void onADClosed() {
            if (bannerAdListener != null) {
                bannerAdListener.onAdClose();
            }
            // A close also releases the third-party view and empties the container.
            destroy();
        }

        @Override
        public void onADClicked() {
            if (bannerAdListener != null) {
                bannerAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{}, 247), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, 1, false, isBidding);
        }

        // These three callbacks are left empty, so they produce no forwarding and no report.
        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }
    };
}
