/*
 * Receives the SDK's native-ad callbacks for one AdInfo request and turns the first returned
 * NativeResponse into a NativeAdImpl. onADLoaded cancels the request's timeout and copies the
 * title, description, icon and images. It picks a button label from the app status and a material
 * type from the material mode and image count, then hands the ad to AdInfo and caches it in the
 * agent's mNativeBeans under the ad id. It also wires a CloseCallback and a ViewCallback, so that
 * closing and later layout route back into VivoNativeAgent. Click, show and no-ad callbacks are
 * forwarded to AdInfo as notifications or errors.
 */
package ad.interstitial.control;

import ad.manager.AdController;
import ad.manager.AdInfo;
import app.core.ad.nativead.NativeAdImpl;
import app.bootstrap.AdSdkHolder;
import app.assetloader.LogUtils;
import image.loader.cache.BitmapLoader;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.List;

public class AdListener implements NativeAdListener {

    /**
     * The request this listener serves; its id keys the agent's caches, and it receives every
     * error, click and show notice.
     */
    public final AdInfo adInfo;
    /**
     * Owning agent; CloseCallback and ViewCallback reach it through this field to update caches
     * and register views.
     */
    public final VivoNativeAgent appInfo;


    public AdListener(VivoNativeAgent appInfo, AdInfo adInfo) {
        this.appInfo = appInfo;
        this.adInfo = adInfo;
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // Cancelled first so the timeout cannot fire for a request that has now answered, whether
        // the list is empty or not; only the first response in the list is used.
        adInfo.cancelTimeout();
        if (list != null && list.size() > 0) {
            NativeResponse response = list.get(0);
            NativeAdImpl nativeAd = new NativeAdImpl(AdController.getDefault().getApplication(), adInfo);

            // The mark image loads asynchronously, so setMediaBitmap may run after this method has
            // already stored the ad; on failure only a log line is written and the ad still
            // proceeds.
            if (!TextUtils.isEmpty(response.getAdMarkUrl())) {
                // 下载广告角标图片
                BitmapLoader.sharedInstance().load(AdController.getDefault().getApplication(), response.getAdMarkUrl(), new BitmapLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        nativeAd.setMediaBitmap(bitmap);
                    }

                    @Override
                    public void onError(String url, String s) {
                        Log.e(StringDecoder.decode(new byte[]{}, 246), ByteXorDecoder.decode(new byte[]{}, 121));
                    }
                });
            }
            String iconUrl = response.getIconUrl();
            if (iconUrl != null) {
                nativeAd.setIconUrl(iconUrl);
            }

            nativeAd.setResponse(response);
            nativeAd.setTitle(response.getTitle());
            nativeAd.setDescriptionText(response.getDesc());

            // The button label depends on app status: 0 and 1 each get their own text, and every
            // other value shares a third.
            switch (response.getAPPStatus()) {
                case 0:
                    nativeAd.setButtonText(ByteXorDecoder.decode(new byte[]{}, 105));
                    break;
                case 1:
                    nativeAd.setButtonText(ByteXorDecoder.decode(new byte[]{}, 225));
                    break;
                default:
                    nativeAd.setButtonText(ByteXorDecoder.decode(new byte[]{}, 224));
                    break;
            }
            // Registered before the mode switch, so the close listener stays set on AdInfo even if
            // a branch below reports an error and returns.
            adInfo.setCloseListener(new CloseCallback(this));
            nativeAd.setViewLayoutListener(new ViewCallback(this, nativeAd));
            // Mode 1 requires at least one image URL and mode 4 builds a video view; every other
            // mode is accepted with or without images, depending on the ad type.
            switch (response.getMaterialMode()) {
                case 1:
                    // With no images in mode 1 the error is reported and the method returns before
                    // the ad is stored in AdInfo or in mNativeBeans.
                    if (response.getImgUrl() == null || response.getImgUrl().size() <= 0) {
                        adInfo.reportError(StringDecoder.decode(new byte[]{}, 180), ByteXorDecoder.decode(new byte[]{}, 213));
                        return;
                    }
                    // One material type is set for more than one image and another for exactly
                    // one, so a list of three URLs takes the first value.
                    if (response.getImgUrl().size() > 1) {
                        nativeAd.setMaterialType(StringDecoder.decode(new byte[]{}, 92));
                    } else if (response.getImgUrl().size() == 1) {
                        nativeAd.setMaterialType(StringDecoder.decode(new byte[]{}, 120));
                    }
                    nativeAd.setImageList(response.getImgUrl());
                    LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 34), ByteXorDecoder.decode(new byte[]{}, 251) + adInfo.getId());
                    adInfo.setNativeAd(nativeAd);
                    break;
                case 4:
                    if ((response.getImgUrl() != null) && (response.getImgUrl().size() > 0)) {
                        if (response.getImgUrl().get(0) != null) {
                            nativeAd.setImageList(response.getImgUrl());
                        }
                    }
                    nativeAd.setMaterialType(StringDecoder.decode(new byte[]{}, 57));
                    // The video view is created with the application context and attached to the
                    // ad before its media listener is set.
                    NativeVideoView videoView = new NativeVideoView(AdSdkHolder.getInstance().getApplication());
                    nativeAd.setAdView(videoView);
                    // Each playback event is logged and then forwarded to the ad's video listener
                    // if one is set when the event arrives; onVideoCached only logs, and
                    // onVideoStart reports a load and then a start.
                    videoView.setMediaListener(new MediaListener() {
                        @Override
                        public void onVideoCached() {
                            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 119), ByteXorDecoder.decode(new byte[]{}, 53));
                        }

                        @Override
                        public void onVideoStart() {
                            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 63), ByteXorDecoder.decode(new byte[]{}, 6));
                            if (nativeAd.getVideoListener() != null) {
                                nativeAd.getVideoListener().onVideoLoad();
                                nativeAd.getVideoListener().onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoPlay() {
                            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 126), ByteXorDecoder.decode(new byte[]{}, 101));
                            if (nativeAd.getVideoListener() != null) {
                                nativeAd.getVideoListener().onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 93), StringDecoder.decode(new byte[]{}, 240));
                            if (nativeAd.getVideoListener() != null) {
                                nativeAd.getVideoListener().onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoError(VivoAdError vivoAdError) {
                            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 12), ByteXorDecoder.decode(new byte[]{}, 83) + vivoAdError.getCode() + StringDecoder.decode(new byte[]{}, 185) + vivoAdError.getMsg());
                            if (nativeAd.getVideoListener() != null) {
                                nativeAd.getVideoListener().onVideoError(vivoAdError.getCode(), vivoAdError.getMsg());
                            }
                        }

                        @Override
                        public void onVideoCompletion() {
                            LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 140), ByteXorDecoder.decode(new byte[]{}, 240));
                            if (nativeAd.getVideoListener() != null) {
                                nativeAd.getVideoListener().onVideoAdComplete();
                            }
                        }

                    });
                    LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 144), ByteXorDecoder.decode(new byte[]{}, 138) + adInfo.getId());
                    adInfo.setNativeAd(nativeAd);
                    break;
                default:
                    // For one ad type a default material type is set first; a non-empty image list
                    // below overwrites it.
                    if (TextUtils.equals(adInfo.getType(), StringDecoder.decode(new byte[]{}, 35))) {
                        nativeAd.setMaterialType(ByteXorDecoder.decode(new byte[]{}, 31));
                    }

                    // Images count only when the list is non-empty and its first entry is
                    // non-null, so a list of [null, url] is treated as having no images.
                    if ((response.getImgUrl() != null && response.getImgUrl().size() > 0 && response.getImgUrl().get(0) != null)) {
                        if (response.getImgUrl().size() > 1) {
                            nativeAd.setMaterialType(ByteXorDecoder.decode(new byte[]{}, 151));
                        } else if (response.getImgUrl().size() == 1) {
                            nativeAd.setMaterialType(StringDecoder.decode(new byte[]{}, 3));
                        }
                        nativeAd.setImageList(response.getImgUrl());
                    } else {
                        // Without usable images, only the one ad type checked here may continue;
                        // any other type reports an error and returns without caching the ad.
                        if (!TextUtils.equals(adInfo.getType(), StringDecoder.decode(new byte[]{}, 196))) {
                            // 没有图片且广告类型不符时 返回失败
                            LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 151), ByteXorDecoder.decode(new byte[]{}, 53));
                            adInfo.reportError(ByteXorDecoder.decode(new byte[]{}, 167), ByteXorDecoder.decode(new byte[]{}, 85), "", "");
                            return;
                        }
                    }
                    LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 229), StringDecoder.decode(new byte[]{}, 71) + adInfo.getId());
                    adInfo.setNativeAd(nativeAd);
                    break;
            }
            // Reached only when the switch did not return, so the cache holds only ads that were
            // also handed to AdInfo; a repeated id replaces the earlier entry.
            appInfo.mNativeBeans.put(adInfo.getId(), nativeAd);
        } else {
            LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 184));
            // A null or empty list is reported as an error with empty code and message fields.
            adInfo.reportError(StringDecoder.decode(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 15), "", "");
        }
    }

    @Override
    public void onClick(NativeResponse response) {
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 197), ByteXorDecoder.decode(new byte[]{}, 170));
        adInfo.notifyClick();
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 130) + adError.getErrorCode() + StringDecoder.decode(new byte[]{}, 225) + adError.getErrorMsg());
        // The SDK error code is turned into text by concatenation, so code 40 becomes "40"; the
        // message is passed on as given.
        adInfo.reportError(StringDecoder.decode(new byte[]{}, 4), "", "" + adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onAdShow(NativeResponse response) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 17), ByteXorDecoder.decode(new byte[]{}, 9));
        adInfo.notifyShown();
    }
}
