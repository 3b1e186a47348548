/*
 * Wraps one VIVO bidding response item as a rewarded-video ad and can pre-cache its video.
 * handleBidResponse passes the item to doVivoAdLoad. Results leave through notifySuccess or
 * notifyFailed, which call either the publisher listener or the extend callback with a
 * ResponseBean. When notifyAdReady runs and the FPSetting video-opt flag is on, preLoadVideo
 * starts a proxy download. CustomCacheLister then reports preload timing and, at 100 percent,
 * schedules dealCache once on the UI thread.
 */
package com.vivo.mobilead.unified.reward;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.Video;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.parser.ParserField;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.NetUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.ResponseBean;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.video.VideoProxyManager;
import com.vivo.mobilead.videoproxy.CacheListener;
import com.vivo.mobilead.videoproxy.SourceInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class VivoThirdRewardVideoAdWrap extends ThirdRewardVideoAdWrap {
    private static final String TAG = null;
    /**
     * Set when a preload starts; onSourceInfo reports the time elapsed since then.
     */
    private long mStartTime;
    /**
     * Ensures dealCache is scheduled at most once for each wrapper.
     */
    private boolean isCacheNotify;
    private String mVideoUrl;

    public VivoThirdRewardVideoAdWrap(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public void destroy() {
        super.destroy();
        // mVideoUrl stays null unless preLoadVideo ran, so the proxy shutdown only targets a URL
        // that was actually loaded.
        VideoProxyManager.from().shutdown(mVideoUrl);
    }

    @Override
    public void handleBidResponse(@NonNull ADItemData bestIem, long reqLocalTime) {
        doVivoAdLoad(bestIem, reqLocalTime);
    }

    @Override
    public void notifyAdReady() {
        super.notifyAdReady();
        if (FPSetting.getInstance().getVideoOptFlag()) {
            preLoadVideo();
        }
    }

    @Override
    public void notifyFailed(@NonNull AdError adError) {
        // The bidding class sets this listener only on the winning wrapper. Before that, failures
        // go as a ResponseBean to the extend callback, such as filterTask.
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdFailed(new VivoAdError(adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            ResponseBean bean = new ResponseBean();
            bean.setMediaSource(ParserField.MediaSource.VIVO)
                    .setSuccess(false)
                    .setId(adError.getADID())
                    .setToken(adError.getToken())
                    .setShowPriority(adError.getShowPriority())
                    .setCode(adError.getErrorCode())
                    .setError(adError.getErrorMsg());
            notifyExtend(bean);
        }
    }

    @Override
    public void notifySuccess() {
        // Nothing is reported when no ad data has been loaded.
        if(adItemData==null){
            return;
        }
        ResponseBean responseBean = new ResponseBean();
        responseBean.setMediaSource(ParserField.MediaSource.VIVO)
                .setSuccess(true)
                .setId(adItemData.getAdId())
                .setToken(adItemData.getToken())
                .setShowPriority(adItemData.getShowPriority())
                .setReqId(adItemData.getRequestID());
        notifyExtend(responseBean);
    }

    /**
     * Reads adItemData without a null check. mVideoUrl is reset first, so an item without video
     * leaves no stale URL for destroy.
     */
    public void preLoadVideo() {
        Video video = adItemData.getVideo();
        mVideoUrl = null;
        if (video != null) {
            mVideoUrl = video.getVideoUrl();
        }
        // no preloading when dynamic info is present
        if (getDynamicInfo() != null) {
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 75));
            return;
        }
        // Any network type other than the value 100 skips preloading.
        if (NetUtils.getNetType(context) != 100) {
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 187), ByteXorDecoder.decode(new byte[]{}, 241));
            return;
        }
        // Recorded just before loadVideo, so the reported span covers the proxy load.
        mStartTime = System.currentTimeMillis();
        VideoProxyManager.from().loadVideo(mVideoUrl, new CustomCacheLister(this));
    }

    public static class CustomCacheLister implements CacheListener {
        /**
         * A weak reference lets the wrapper be collected while this listener is still referenced;
         * the callbacks then do nothing.
         */
        private WeakReference<VivoThirdRewardVideoAdWrap> wrapRef = null;
        private boolean isReportVideoPreload;

        public CustomCacheLister(VivoThirdRewardVideoAdWrap wrap) {
            wrapRef = new WeakReference<>(wrap);
        }

        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            VADLog.d(ByteXorDecoder.decode(new byte[]{}, 172), String.format(ByteXorDecoder.decode(new byte[]{}, 144),
                    percentsAvailable, cacheFile, url));
            VivoThirdRewardVideoAdWrap wrap = wrapRef.get();
            if (wrap != null) {
                // The flag is set before the post, so repeated 100 percent callbacks schedule
                // dealCache only once, and only when a mediaListener is present.
                if (percentsAvailable == 100 && wrap.mediaListener != null && !wrap.isCacheNotify) {
                    wrap.isCacheNotify = true;
                    WorkerThread.runOnUiThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (wrap != null) {
                                wrap.dealCache();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onSourceInfo(SourceInfo sourceInfo) {
            // Only the first non-null source info is reported for each listener instance.
            if (sourceInfo != null && !isReportVideoPreload) {
                isReportVideoPreload = true;
                VivoThirdRewardVideoAdWrap wrap = wrapRef.get();
                if (wrap != null) {
                    ReportUtil.reportVideoPreload(wrap.adItemData, wrap.getReportAdType(), wrap.adItemData.getToken(),
                            wrap.adItemData.getPositionId(), wrap.adItemData.getRequestID(), System.currentTimeMillis() - wrap.mStartTime, sourceInfo.time, sourceInfo.length);
                }
            }
        }
    }
}
