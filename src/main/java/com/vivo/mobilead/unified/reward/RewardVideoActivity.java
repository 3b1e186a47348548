/*
 * Full-screen activity that shows a reward video and drives its reward, show, click and close
 * callbacks. onCreate reads the item and report fields from the launching intent and looks up the
 * listeners registered under the request id. It then either hands the item to an interactive or
 * dynamic reward view, or plays the video itself in an InterstitialPlayer. In player mode the
 * reward is granted at most once, when playback completes or when the tick value reaches the
 * configured reward seconds, and the back key works only after that. onDestroy clears the shared
 * playing flag and drops the callbacks registered for this request.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.InteractInfo;
import com.vivo.ad.model.ShakeData;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.DynamicInfo;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.reward.DynamicRewardAdView;
import com.vivo.mobilead.unified.base.view.reward.IRewardAdView;
import com.vivo.mobilead.unified.base.view.reward.ZkInteractiveAdView;
import com.vivo.mobilead.unified.interstitial.video.InterstitialPlayer;
import com.vivo.mobilead.util.JumpUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ThirdReportUtil;
import com.vivo.mobilead.video.RewardVideoCallbackManager;
import com.vivo.mobilead.video.VideoProxyManager;

import java.io.Serializable;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class RewardVideoActivity extends Activity {

    /**
     * Non-null only in player mode; onDestroy uses it to decide whether to report the close.
     */
    private InterstitialPlayer mPlayer;
    private ADItemData mAdItemData;
    private String mSourceAppend;
    private String mReportAdType;
    private String mReqId;
    private UnifiedVivoRewardVideoAdListener mListener;
    private MediaListener mMediaListener;
    /**
     * Guards reward(), so onRewardVerify fires at most once even when both the timer and
     * completion trigger it.
     */
    private boolean mRewarded;
    /**
     * Non-null only in view mode. The lifecycle methods check it and mPlayer to tell the two modes
     * apart.
     */
    private IRewardAdView mRewardAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable item = intent.getSerializableExtra(ByteXorDecoder.decode(new byte[]{}, 153));
        mSourceAppend = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 86));
        mReportAdType = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 250));
        mReqId = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 225));
        // The listeners are looked up by request id rather than read from the intent, and either
        // may be null if none was registered.
        mListener = RewardVideoCallbackManager.from().getRewardVideoCallBack(mReqId);
        mMediaListener = RewardVideoCallbackManager.from().getMediaListener(mReqId);
        // The alternative views take priority; when one of them is used, the player path below is
        // skipped entirely.
        if (item instanceof ADItemData && showRewardAdView((ADItemData) item, intent)) {
            return;
        }
        // Player mode needs a video. A missing or wrong-typed item, or an item without a video,
        // fails with 402129 and closes the activity.
        if (!(item instanceof ADItemData) || ((ADItemData) item).getVideo() == null) {
            if (mListener != null) {
                mListener.onAdFailed(new VivoAdError(402129, ""));
            }
            finish();
            return;
        }
        mAdItemData = (ADItemData) item;
        mPlayer = new InterstitialPlayer(this, mSourceAppend);
        String proxyUrl = VideoProxyManager.from().getProxyUrl(mAdItemData.getVideo().getVideoUrl());
        mPlayer.setData(mAdItemData);
        // The proxy URL overrides the video URI only when it is non-empty and differs from the
        // original URL.
        if (!proxyUrl.isEmpty() && !proxyUrl.equals(mAdItemData.getVideo().getVideoUrl())) {
            mPlayer.setVideoUri(proxyUrl);
        }
        mPlayer.setCallback(callback);
        setContentView(mPlayer);
        mPlayer.start();
    }

    private boolean showRewardAdView(ADItemData adItemData, Intent intent) {
        InteractInfo interactInfo = adItemData.getInteractInfo();
        DynamicInfo dynamicInfo = RewardVideoCallbackManager.from().getDynamicInfo(mReqId);
        // An item whose interact info has isZkUrl set uses ZkInteractiveAdView even if dynamic
        // info exists. With neither, false sends onCreate on to the player path.
        if (interactInfo != null && interactInfo.isZkUrl) {
            mRewardAdView = new ZkInteractiveAdView(this);
        } else if (dynamicInfo != null) {
            mRewardAdView = new DynamicRewardAdView(this, dynamicInfo, adItemData.getMaterialType());
        } else {
            return false;
        }
        // A missing or wrong-typed back-URL extra is passed on as null rather than causing a
        // failure.
        Serializable backUrlInfo = intent.getSerializableExtra(ByteXorDecoder.decode(new byte[]{}, 99));
        mRewardAdView.setRewardVideoAdListener(mListener);
        mRewardAdView.setMediaListener(mMediaListener);
        setContentView(mRewardAdView);
        mRewardAdView.setData(adItemData, backUrlInfo instanceof BackUrlInfo ? (BackUrlInfo) backUrlInfo : null,
                mSourceAppend, 1, 1);
        return true;
    }

    private int rewardSeconds() {
        AdConfig adConfig = mAdItemData.getAdConfig();
        // Without an ad config the reward unlocks at 30 seconds. With a configured value of 15,
        // timeTick(15) grants the reward before the video ends.
        return adConfig == null ? 30 : adConfig.getIncentiveVideoGetRewardSec();
    }

    private void reward() {
        if (!mRewarded) {
            mRewarded = true;
            if (mListener != null) {
                mListener.onRewardVerify();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRewardAdView != null) {
            mRewardAdView.pause();
        }
        if (mPlayer != null) {
            mPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRewardAdView != null) {
            mRewardAdView.resume();
        }
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // In view mode the view handles back itself. In player mode back does nothing until the
        // reward has been earned.
        if (mRewardAdView != null) {
            mRewardAdView.onBackPressed();
        } else if (mRewarded) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRewardAdView != null) {
            mRewardAdView.destroy();
        }
        // The close report and onAdClose happen only in player mode. The reported value is 7 when
        // the user was rewarded and 6 otherwise.
        if (mPlayer != null) {
            mPlayer.onDestroy();
            ReportUtil.reportAdClosed(mAdItemData, -1, -1, mRewarded ? 7 : 6, mReportAdType, mSourceAppend);
            if (mListener != null) {
                mListener.onAdClose();
            }
        }
        // Runs in both modes, including after an early finish in onCreate, so the shared flag is
        // cleared and this request's callbacks are removed.
        RequestLimit.from().setPlaying(false);
        RewardVideoCallbackManager.from().remove(mReqId);
    }

    private final InterstitialPlayer.InterstitialMediaCallback callback = new InterstitialPlayer.InterstitialMediaCallback() {
        @Override
        public void onAdClick(View view, Analysis analysis, boolean isAdClose, boolean isVideoClick) {
            // JumpUtil handles the click first, so its result can be stored on the analysis before
            // the click is reported.
            analysis.setSourceAppend(mSourceAppend).setAdType(mReportAdType);
            analysis.setClickResponse(JumpUtil.dealClick(RewardVideoActivity.this, mAdItemData, analysis));
            ReportUtil.reportVideoAdClick(mAdItemData, -1, analysis, String.valueOf(ParserField.MediaSource.VIVO),
                    false, "", mPlayer.getMaterialStyle());
            ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.CLICK, analysis.rawX,
                    analysis.rawY, analysis.x, analysis.y, -999, -999, -999, -999,
                    new ShakeData(mAdItemData.getActiveButton()), mSourceAppend, analysis.triggerAction);
            if (mListener != null) {
                mListener.onAdClick();
            }
        }

        @Override
        public void onAdClose() {
            // Finishing leads to onDestroy, which sends the close report and onAdClose.
            finish();
        }

        @Override
        public void onVideoStart() {
            ReportUtil.reportVideoStartPlay(mAdItemData, mSourceAppend, mReportAdType,
                    String.valueOf(ParserField.MediaSource.VIVO));
            ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.STARTPLAY, mSourceAppend);
            if (mListener != null) {
                mListener.onAdShow();
            }
            if (mMediaListener != null) {
                mMediaListener.onVideoStart();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
        }

        @Override
        public void onVideoError(int what, int extra, String message) {
            // A playback error is reported as a failed show; no reward is granted and the activity
            // stays open.
            ReportUtil.reportAdShowFailed(mAdItemData, 1, mSourceAppend, mReportAdType);
            if (mMediaListener != null) {
                mMediaListener.onVideoError(new VivoAdError(what, message));
            }
        }

        @Override
        public void netWorkReceiver(int type) {
        }

        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onVideoCompletion() {
            // Completing the video always grants the reward, even if the timer threshold was never
            // reached.
            reward();
            ReportUtil.reportVideoPlay(mAdItemData, mPlayer.getDuration(), -1, 1, mSourceAppend, mReportAdType);
            ThirdReportUtil.reportAdThirdPartyEvent(mAdItemData, Constants.AdEventType.PLAYEND, mSourceAppend);
            if (mMediaListener != null) {
                mMediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onVideoPause() {
            if (mMediaListener != null) {
                mMediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mMediaListener != null) {
                mMediaListener.onVideoPlay();
            }
        }

        @Override
        public void onProgress(long position, long duration) {
        }

        @Override
        public void timeTick(int seconds) {
            // With the default 30, a tick of 29 does nothing and 30 grants the reward; later ticks
            // are absorbed by the mRewarded guard.
            if (seconds >= rewardSeconds()) {
                reward();
            }
        }
    };
}
