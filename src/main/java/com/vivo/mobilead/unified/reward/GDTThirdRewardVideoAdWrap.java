/*
 * Loads and shows a reward video through a RewardVideoAD object and translates its listener
 * callbacks into the wrap's listeners, notifyExtend results and ReportUtil reports. loadAd loads
 * without a bid token. handleBidResponse sets isBidding and loads with the integration bidding
 * load param, so every later report carries that flag. A load outcome reaches the wrap as a
 * ResponseBean tagged MediaSource.GDT, and caching goes through dealCache. showAd shows only an
 * object that was loaded, has not been shown, is not expired and when nothing else is playing.
 */
package com.vivo.mobilead.unified.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.config.Error;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;

import java.util.Map;

public class GDTThirdRewardVideoAdWrap extends ThirdRewardVideoAdWrap {
    private static final String TAG = null;

    public GDTThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    private RewardVideoAD rewardVideoAD;

    @Override
    public void loadAd() {
        loadAdWithBid(null);
    }

    @Override
    public void handleBidResponse(ADItemData adItemData, long timeout) {
        if (adItemData != null && adItemData.getIntegrationBiddingInfo() != null) {
            try {
                // Set before loading so the request report in loadAdWithBid already carries the
                // bidding flag.
                isBidding = true;
                loadAdWithBid(adItemData.getIntegrationBiddingInfo().getLoadParam());
            } catch (Exception e) {
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setCode(402116).setError(ByteXorDecoder.decode(new byte[]{}, 90)).setSuccess(false));
            }

        } else {
            // A missing item or missing bidding info is reported with the same 402116 code.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setCode(402116).setError(ByteXorDecoder.decode(new byte[]{}, 199)).setSuccess(false));
        }

    }

    public void loadAdWithBid(final String bid) {
        // A null or empty bid uses the constructor without a token; both branches pass true and
        // the same listener.
        if (TextUtils.isEmpty(bid)) {
            rewardVideoAD = new RewardVideoAD(context, adParams.getPositionId(), rewardVideoADListener, true);
        } else {
            rewardVideoAD = new RewardVideoAD(context, adParams.getPositionId(), rewardVideoADListener, true, bid);
        }

        // The request report is sent after the object is built and before loadAD starts the
        // request.
        ReportUtil.reportThirdAdRequest(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 215), 1, 1, 1, ParserField.MediaSource.GDT.intValue(), 2, isBidding);

        rewardVideoAD.loadAD();
    }

    @Override
    public void showAd(Activity activity) {
        // Each loaded object is shown at most once; null means nothing has been loaded yet.
        if (rewardVideoAD == null || rewardVideoAD.hasShown()) {
            return;
        }

        if (RequestLimit.from().isPlaying()) {
            return;
        }

        long current = SystemClock.elapsedRealtime();
        // A one-second margin before expiry applies. With an expire timestamp of 50000, 48999 is
        // valid, but 49000 fails because it is not below 49000.
        boolean isValid = current < rewardVideoAD.getExpireTimestamp() - 1000;
        if (isValid) {
            //设置为正在展示广告
            RequestLimit.from().setPlaying(true);
            rewardVideoAD.showAD(activity);
        } else {
            // An expired ad reports 402113 and leaves the playing flag unset.
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdFailed(new VivoAdError(402113, StringDecoder.decode(new byte[]{}, 128)));
            }
        }
    }

    private RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            // Success is passed on with no show priority, and the response report uses code -10000
            // with an empty message.
            notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setShowPriority(null).setSuccess(true));
            //请求日志上报
            ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, StringDecoder.decode(new byte[]{}, 61), token, 1, 2, 1, -10000, "", ParserField.MediaSource.GDT, isBidding);
        }

        @Override
        public void onVideoCached() {
            dealCache();
        }

        @Override
        public void onVideoComplete() {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onADShow() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdShow();
            }
            // The duration is wall-clock milliseconds since adReadyTime.
            long showDuration = System.currentTimeMillis() - adReadyTime;
            ReportUtil.reportThirdAdShow(StringDecoder.decode(new byte[]{}, 74), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, showDuration, 1, isBidding);
        }

        @Override
        public void onADExpose() {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            ReportUtil.reportThirdVideoStart(ByteXorDecoder.decode(new byte[]{}, 113), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, isBidding);
        }

        @Override
        public void onReward(Map<String, Object> map) {
            // The reward map is ignored; only the verify callback is fired.
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVerify();
            }
        }

        @Override
        public void onADClick() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClick();
            }
            ReportUtil.reportThirdAdClick(ByteXorDecoder.decode(new byte[]{}, 238), String.valueOf(ParserField.MediaSource.GDT), token, reqId, puuid, 1, false, isBidding);
        }

        @Override
        public void onADClose() {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onAdClose();
            }
        }

        @Override
        public void onError(AdError adError) {
            // A null error is replaced by a default AdError so the code and message reads below
            // can run.
            if (adError == null) {
                adError = new AdError();
            }
            // Codes 5002 and 5003 go to the media listener as video errors, not as load failures.
            // All other codes go to notifyExtend with the converted code, while the response
            // report keeps the raw code.
            if (adError.getErrorCode() == 5002 || adError.getErrorCode() == 5003) {
                if (mediaListener != null) {
                    mediaListener.onVideoError(new VivoAdError(Error.gdtCodeConvert(adError.getErrorCode()), adError.getErrorMsg()));
                }
            } else {
                notifyExtend(new ResponseBean().setMediaSource(ParserField.MediaSource.GDT).setShowPriority(null).setSuccess(false).setCode(Error.gdtCodeConvert(adError.getErrorCode())).setError(adError.getErrorMsg()));
                //请求日志上报
                ReportUtil.reportThirdAdResponse(adParams.getPositionId(), reqId, ByteXorDecoder.decode(new byte[]{}, 220), token, 1, 2, 2, adError.getErrorCode(), adError.getErrorMsg(), ParserField.MediaSource.GDT, isBidding);
            }
        }
    };
}
