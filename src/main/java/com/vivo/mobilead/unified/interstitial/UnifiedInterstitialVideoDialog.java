/*
 * Interstitial dialog that plays a video ad inside a rounded-corner container four fifths of the
 * screen wide. createAdView builds the container, plus a 200 dp tall InterstitialPlayer only when
 * the dialog's context is an Activity. initData gives the player the ad item and a PlayerCallback,
 * play starts it, and dismiss destroys it. PlayerCallback passes player clicks to the widget click
 * listener with an area number, turns the player's close into a dialog dismiss, and forwards video
 * events to the media callback.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.ad.interstitial.BaseInterstitialDialog;
import com.vivo.ad.interstitial.SimpleAdInfo;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.extendvideo.IMediaCallbackImpl;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.AdRoundCornerView;
import com.vivo.mobilead.unified.interstitial.video.InterstitialPlayer;
import com.vivo.mobilead.util.DensityUtils;

public class UnifiedInterstitialVideoDialog extends BaseInterstitialDialog {

    private InterstitialPlayer mPlayer;

    public UnifiedInterstitialVideoDialog(Context context, ADItemData adItemData, NormalAppInfo normalAppInfo,
                                          SimpleAdInfo simpleAdInfo, String sourceAppend,
                                          OnADWidgetItemClickListener onADWidgetClickListener,
                                          IMediaCallbackImpl mediaCallback, int version) {
        super(context, adItemData, normalAppInfo, simpleAdInfo, sourceAppend, onADWidgetClickListener, mediaCallback,
                version);
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 4320 / 5 =
        // 864 px; the height wraps the content.
        int width = DensityUtils.getScreenWidth(context) * 4 / 5;
        setContentView(superRootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void createAdView() {
        mADParentView = new AdRoundCornerView(getContext());
        mRootView.addView(mADParentView);
        // The player needs an Activity; with any other context no player is made, and initData and
        // play then do nothing.
        if (getContext() instanceof Activity) {
            mPlayer = new InterstitialPlayer((Activity) getContext(), mSourceAppend);
            // The player fills the container's width at a fixed height of 200 dp, converted to
            // pixels.
            mADParentView.addView(mPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(getContext(), 200)));
        }
    }

    @Override
    public void initData() {
        // Returns early when createAdView made no player or there is no ad item.
        if (mPlayer == null || adItemData == null) {
            return;
        }
        mPlayer.setData(adItemData);
        mPlayer.setCallback(new PlayerCallback());
    }

    public void play(String sourceAppend, String reportAdType) {
        // Starts the player if one was created; nothing happens otherwise.
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first, then the player is destroyed; a close from the player also
        // comes through here, so it is released on that path too.
        super.dismiss();
        if (mPlayer != null) {
            mPlayer.onDestroy();
        }
    }

    private class PlayerCallback implements InterstitialPlayer.InterstitialMediaCallback {
        @Override
        public void onAdClick(View view, Analysis analysis, boolean isAdClose, boolean isVideoClick) {
            if (mOnADWidgetClickListener != null) {
                // Clicks on the video itself are marked area 7, all other player clicks area 8.
                mOnADWidgetClickListener.onClick(view, analysis.setArea(isVideoClick ? 7 : 8));
            }
        }

        @Override
        public void onAdClose() {
            // Closing from inside the player dismisses the whole dialog.
            dismiss();
        }

        @Override
        public void onVideoStart() {
            // This and the video events below are forwarded unchanged to the media callback when
            // one is set, and dropped otherwise.
            if (mMediaCallback != null) {
                mMediaCallback.onVideoStart();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            if (mMediaCallback != null) {
                mMediaCallback.onRenderedFirstFrame();
            }
        }

        @Override
        public void onVideoError(int what, int extra, String message) {
            if (mMediaCallback != null) {
                mMediaCallback.onVideoError(what, extra, message);
            }
        }

        @Override
        public void netWorkReceiver(int type) {
            if (mMediaCallback != null) {
                mMediaCallback.netWorkReceiver(type);
            }
        }

        @Override
        public void onVideoPrepared() {
            if (mMediaCallback != null) {
                mMediaCallback.onVideoPrepared();
            }
        }

        @Override
        public void onVideoCompletion() {
            if (mMediaCallback != null) {
                mMediaCallback.onVideoCompletion();
            }
        }

        @Override
        public void onVideoPause() {
            if (mMediaCallback != null) {
                mMediaCallback.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mMediaCallback != null) {
                mMediaCallback.onVideoResume();
            }
        }

        @Override
        public void onProgress(long position, long duration) {
            if (mMediaCallback != null) {
                mMediaCallback.onProgress(position, duration);
            }
        }

        /**
         * Countdown ticks are not passed on.
         */
        @Override
        public void timeTick(int seconds) {
        }
    }
}
