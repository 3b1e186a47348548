/*
 * Adapts Kuaishou (com.kwad.sdk) feed ads to the unified wrapper. loadAd or handleBidResponse
 * checks that the SDK is initialised, builds a KsScene from the numeric position id (optionally
 * with a bid token), and asks the load manager for config feed ads. Success is reported as soon as
 * a first ad with a non-null feed view arrives, and that ad is stored for updateView. updateView
 * then sets video playback and the interaction listener and wraps the feed view in a
 * KsNativeExpressView, which the click, dislike and show callbacks pass to the app listener.
 */
package com.vivo.mobilead.unified.nativeexpress;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.view.nativeexpress.KsNativeExpressView;
import com.vivo.mobilead.unified.nativead.ThirdNativeExpressAdWrap;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.KSAdManagerHolder;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.List;

/**
 * 快手实现
 */
public class KsThirdNativeExpressAdWrap extends ThirdNativeExpressAdWrap {

    /**
     * Set in onFeedAdLoad only after its feed view was checked to be non-null; updateView reads
     * it.
     */
    private KsFeedAd mKsFeedAd;

    /**
     * Attached in updateView, so clicks and shows are received only after that method has run.
     */
    private KsFeedAd.AdInteractionListener adInteractionListener = new KsFeedAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClick(mNativeExpressView);
            }
            ReportUtil.reportThirdAdClick(StringDecoder.decode(new byte[]{}, 104),
                    String.valueOf(ParserField.MediaSource.KS),
                    mReport.token, mReport.reqId, mReport.posId,
                    0, false, mIsBidding);
        }

        @Override
        public void onDislikeClicked() {
            // Dislike is forwarded as a close. This callback checks only for a listener, not for a
            // built view, and sends no report.
            if (mAdListener != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdClose(mNativeExpressView);
            }
        }

        // Download tip dialog events are ignored.
        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onAdShow() {
            if (mAdListener != null && mNativeExpressView != null) {
                ((UnifiedVivoNativeExpressAdListener) mAdListener).onAdShow(mNativeExpressView);
            }
            // Time from ad readiness to show, e.g. ready at 2000 ms and shown at 2600 ms gives a
            // duration of 600.
            long duration = System.currentTimeMillis() - mAdReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 127),
                    String.valueOf(ParserField.MediaSource.KS),
                    mReport.token, mReport.reqId, mReport.posId,
                    duration, 0, mIsBidding);
        }

    };

    public KsThirdNativeExpressAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }


    @Override
    public void handleBidResponse(ADItemData itemData, long startTime) {
        // Without bidding info there is no load parameter, so the failure goes only to
        // notifyExtend with code 402130.
        if (itemData == null || itemData.getIntegrationBiddingInfo() == null) {
            notifyExtend(new ResponseBean().setError(ByteXorDecoder.decode(new byte[]{}, 165)).setCode(402130)
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.KS));
            return;
        }
        try {
            // Marks every later report of this load as bidding.
            mIsBidding = true;
            loadAdWithBid(itemData.getIntegrationBiddingInfo().getLoadParam());
        } catch (Exception e) {
            notifyExtend(new ResponseBean().setError(StringDecoder.decode(new byte[]{}, 84)).setCode(402130)
                    .setSuccess(false).setMediaSource(ParserField.MediaSource.KS));
        }
    }

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    public void loadAdWithBid(String bidToken) {
        // The SDK must be initialised through KSAdManagerHolder before a scene is built; otherwise
        // failure is reported and no request is sent.
        if (!KSAdManagerHolder.isInit() || mContext == null || mAdParams == null
                || TextUtils.isEmpty(mAdParams.getPositionId())) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(402130)
                    .setError(StringDecoder.decode(new byte[]{}, 231)).setSuccess(false));
            return;
        }
        try {
            // The position id must parse as a long. A non-numeric id throws NumberFormatException,
            // which the catch below turns into a failure notice.
            long posId = Long.parseLong(mAdParams.getPositionId());
            KsScene.Builder builder = new KsScene.Builder(posId);
            if(!TextUtils.isEmpty(bidToken)){
                // The bid token is attached only when it is non-empty; a plain loadAd passes null
                // and skips this step.
                builder.setBidResponseV2(bidToken);
            }
            KsScene scene = builder.build();
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // The SDK code is converted for notifyExtend, while the report below keeps the
                    // raw code and message.
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS)
                            .setCode(com.vivo.mobilead.unified.base.config.Error.kwaiCodeConvert(code))
                            .setError(msg).setSuccess(false));
                    ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId,
                            ByteXorDecoder.decode(new byte[]{}, 62), mReport.token, 0, 1, 2, code, msg,
                            ParserField.MediaSource.KS, mIsBidding);
                }

                @Override
                public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                    // getFeedView is called here as a check and again in updateView; a first ad
                    // without a view counts as a failed load.
                    if (list == null || list.size() <= 0 || list.get(0) == null
                            || list.get(0).getFeedView(mContext) == null) {
                        notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(402130)
                                .setError(ByteXorDecoder.decode(new byte[]{}, 89)).setSuccess(false));
                        ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId,
                                ByteXorDecoder.decode(new byte[]{}, 108), mReport.token, 0, 1, 2, 402130,
                                ByteXorDecoder.decode(new byte[]{}, 230),
                                ParserField.MediaSource.KS, mIsBidding);
                        return;
                    }
                    mKsFeedAd = list.get(0);
                    // Success is reported at load time; the view itself is built later in
                    // updateView.
                    notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setSuccess(true));
                    ReportUtil.reportThirdAdResponse(mReport.posId, mReport.reqId,
                            StringDecoder.decode(new byte[]{}, 37), mReport.token, 0, 1, 1, -10000, "",
                            ParserField.MediaSource.KS, mIsBidding);
                }
            });
            // Sent once the load call has been issued. It is skipped when the precondition check,
            // scene building or the load call itself fails.
            ReportUtil.reportThirdAdRequest(mReport.posId, mReport.reqId, ByteXorDecoder.decode(new byte[]{}, 7),
                    1, 0, 1, ParserField.MediaSource.KS.intValue(), 1, mIsBidding);
        } catch (Exception e) {
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.KS).setCode(402130)
                    .setError(StringDecoder.decode(new byte[]{}, 71)).setSuccess(false));
        }
    }


    @Override
    public void updateView() {
        if (mKsFeedAd != null) {
            View view = mKsFeedAd.getFeedView(mContext);
            if (view != null) {
                boolean isPlayAutoAlways;
                int videoPolicy = mAdParams.getVideoPolicy();
                // Policy 0 autoplays only when NetUtils reports network type 100, policy 1 always
                // autoplays, and any other value never does, e.g. policy 2 gives false.
                if (videoPolicy == 0) {
                    isPlayAutoAlways = NetUtils.getNetType(mContext) == 100;
                } else if (videoPolicy == 1) {
                    isPlayAutoAlways = true;
                } else {
                    isPlayAutoAlways = false;
                }

                // Sound is always off; the computed flag is passed to dataFlowAutoStart.
                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(false).dataFlowAutoStart(isPlayAutoAlways).build();
                mKsFeedAd.setVideoPlayConfig(videoPlayConfig);
                // The interaction listener is attached just before the wrapper is assigned; its
                // callbacks skip the app listener while mNativeExpressView is null.
                mKsFeedAd.setAdInteractionListener(adInteractionListener);
                // If the feed view is null, mNativeExpressView is left unchanged.
                mNativeExpressView = new KsNativeExpressView(mContext, view);
            }
        }
    }
}
