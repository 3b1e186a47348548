/*
 * Wraps one ADItemData as a NativeResponse: the getters derive title, description, icon, images
 * and app install status from the ad data, and registerView binds the app's views. A touch release
 * on the click view and the container's first attachment to a window are passed to the Callback
 * that NativeAd supplies, which does the reporting. The mShown flag lets an instance fire at most
 * one impression, however often registerView is called.
 */
package com.vivo.ad.nativead;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeResponse implements NativeResponse {

    private final ADItemData mAdItemData;
    private final Callback mCallback;
    /**
     * Set by the first show call and never cleared, so each response reports at most one
     * impression.
     */
    private boolean mShown;

    public VivoNativeResponse(ADItemData adItemData, Callback callback) {
        mAdItemData = adItemData;
        mCallback = callback;
    }

    public ADItemData getAdItemData() {
        return mAdItemData;
    }

    @Override
    public String getTitle() {
        return AdDataUtil.getNativeTitle(mAdItemData);
    }

    @Override
    public String getDesc() {
        return AdDataUtil.getNativeSubTitle(mAdItemData);
    }

    @Override
    public String getIconUrl() {
        return AdDataUtil.getIconUrl(mAdItemData);
    }

    @Override
    public List<String> getImgUrl() {
        AdMaterial material = mAdItemData.getAdMaterial();
        List<String> urls = material == null ? null : material.getFileUrls();
        // Returns a new list on every call, empty when there is no material or no URLs, so callers
        // can change it without touching the ad data.
        return urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
    }

    @Override
    public String getAdMarkUrl() {
        return mAdItemData.getAdLogo();
    }

    @Override
    public int getAPPStatus() {
        NormalAppInfo appInfo = mAdItemData.getNormalAppInfo();
        // 2 means the ad is not an app ad or has no app info. For an app ad the result is 1 when
        // its package is installed on the device and 0 otherwise.
        if (!mAdItemData.isAppAd() || appInfo == null) {
            return 2;
        }
        return CommonHelper.isAppInstalled(VivoAdHelper.from().getContext(), appInfo.getAppPackage()) ? 1 : 0;
    }

    @Override
    public int getMaterialMode() {
        return AdDataUtil.getNativeMaterialMode(mAdItemData);
    }

    @Override
    public void registerView(VivoNativeAdContainer container, View clickView) {
        // Same as the three-argument form with no video view, so no playback starts.
        registerView(container, clickView, null);
    }

    @Override
    public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        if (clickView != null) {
            clickView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP triggers a click, so one tap gives one click report rather
                    // than one per touch event.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Both the raw screen coordinates and the view-local coordinates are
                        // passed, each cast from float to int.
                        mCallback.onClick(VivoNativeResponse.this, v, Analysis.defaultInit((int) event.getRawX(),
                                (int) event.getRawY(), (int) event.getX(), (int) event.getY(), false,
                                Constants.TriggerAction.CLICK));
                    }
                    // Returning true consumes every touch event, so the view's own click listener
                    // does not receive them.
                    return true;
                }
            });
        }
        // Playback starts only when there is a video view, video data and a non-empty URL;
        // otherwise the video view is left untouched.
        if (videoView != null && mAdItemData.getVideo() != null
                && !TextUtils.isEmpty(mAdItemData.getVideo().getVideoUrl())) {
            videoView.play(mAdItemData.getVideo().getVideoUrl());
        }
        // With a null container, this call reports no impression.
        if (container != null) {
            // An already attached container counts as shown at once; otherwise the impression
            // waits until it is attached.
            if (container.isAttachedToWindow()) {
                show(container);
            } else {
                container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // The listener removes itself first, so a later re-attachment does not
                        // call show again.
                        v.removeOnAttachStateChangeListener(this);
                        show(v);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        }
    }

    private void show(View view) {
        if (!mShown) {
            mShown = true;
            mCallback.onShow(this, view);
        }
    }

    public interface Callback {
        void onShow(NativeResponse response, View view);

        void onClick(NativeResponse response, View view, Analysis analysis);
    }
}
