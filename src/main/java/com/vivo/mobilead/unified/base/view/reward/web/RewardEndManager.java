/*
 * Drives the end-of-reward screen built from a dynamic view tree. attach looks up the end layout,
 * end card, web view, close text, install button, rating and tag views by name and keeps them in
 * fields, and every later method null-checks those fields. setData stores the ad and, when the ad
 * has no render HTML, starts a preview-image load that may leave a blurred bitmap in
 * blurBitmapGlobal. The render methods fill the card from the ad data, and showEndCard or showWeb
 * switch between the native card and the web view, with showEndCard painting the card background
 * from the blurred, loaded or bundled image. Mute, callbacks and lifecycle calls are passed on to
 * the web view when one was found.
 */
package com.vivo.mobilead.unified.base.view.reward.web;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.Video;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.dynamic.view.NInstall;
import com.vivo.mobilead.unified.base.dynamic.view.NRating;
import com.vivo.mobilead.unified.base.dynamic.view.NWeb;
import com.vivo.mobilead.unified.base.view.reward.DynamicRewardAdView;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.Fastblur;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.download.image.VivoImageloader;
import com.vivo.mobilead.util.download.image.model.SimpleImageLoadLoadListener;

public class RewardEndManager {

    public static final String TAG = null;
    private Context mContext;

    private NWeb mNWeb;
    private ADItemData mAdItemData;

    private String adReportType;
    private BackUrlInfo backUrlInfo;
    private int interfaceVersion;
    private int renderType;
    private String sourceAppend;

    /**
     * Outer end layout and inner card layout: showEndCard shows both and hides the web view, while
     * showWeb shows the outer layout but hides the card.
     */
    private ViewBase mEndLay;
    private ViewBase mEndCardLay;

    public NativeText mClose2NText;
    private NInstall mAdBtn2;
    private NRating mRating2;

    private NativeText mRatingNum2NText;
    private ViewBase mRatingDivider2ViewBase;
    private NativeText mDownloadNum2NText;
    private NativeImage mdownloadIcon2NImage;
    private NativeText mTagText2NText;
    private NativeImage mTag2Image;

    /**
     * Stored here and also passed on to the web view by setInteract and setSmartH5.
     */
    private boolean mIsInteract;
    private boolean mSmartH5;

    public RewardEndManager(Context context) {
        mContext = context;
    }

    /**
     * Must run before the render and show methods, since it fills every view field they use; a
     * null root leaves all fields null, so those methods then do nothing beyond their own checks.
     */
    public void attach(final DynamicRewardAdView rewardAdView, ViewBase dynamicRootView) {
        if (dynamicRootView == null) {
            return;
        }
        mEndLay = dynamicRootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 64));
        mEndCardLay = dynamicRootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 156));
        if (mEndLay != null) {
            mEndLay.setVisibility(View.VISIBLE);
        }


        if (mEndCardLay != null) {
            mEndCardLay.setVisibility(View.VISIBLE);
        }


        ViewBase webBaseView = dynamicRootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 65));
        // The instanceof guards leave a field null when its view is missing or of another type, so
        // later calls on it quietly do nothing.
        if (webBaseView instanceof NWeb) {
            mNWeb = (NWeb) webBaseView;
        }


        // The tag text, tag image and the extra view are searched only inside the tag layout's
        // subtree, not from the root.
        ViewBase tagLayView = dynamicRootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 28));
        if (tagLayView != null) {
            ViewBase tagTextView = tagLayView.findViewBaseByName(
                    ByteXorDecoder.decode(new byte[]{}, 212));
            if (tagTextView instanceof NativeText) {
                mTagText2NText = (NativeText) tagTextView;
            }

            ViewBase tagImageView = tagLayView.findViewBaseByName(
                    ByteXorDecoder.decode(new byte[]{}, 91));
            if (tagImageView instanceof NativeImage) {
                mTag2Image = (NativeImage) tagImageView;
            }

            ViewBase adView = tagLayView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 193));
            if (adView != null) {
                // Hidden with value 2, the same value that hide and hideClose use.
                adView.setVisibility(2);
            }
        }



        ViewBase closeView = dynamicRootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 226));
        if (closeView instanceof NativeText) {
            final NativeText close2NText = (NativeText) closeView;
            mClose2NText = close2NText;
            View closeAndView = close2NText.getNativeView();
            if (closeAndView != null) {
                closeAndView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Checked on each event, so changes to clickability after attach take
                        // effect.
                        boolean hasAction = close2NText.isClickable() || close2NText.isClick2();
                        int action = event.getAction();
                        // Consuming ACTION_DOWN is what makes Android deliver the later ACTION_UP
                        // to this listener; returning false here would mean endClose never fires.
                        if (action == MotionEvent.ACTION_DOWN) {
                            if (hasAction) {
                                return true;
                            }
                        } else if (action == MotionEvent.ACTION_UP) {
                            if (hasAction) {
                                if (rewardAdView != null) {
                                    rewardAdView.endClose();
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
            // Keeps any close text supplied by the template and only fills in a default when it is
            // empty.
            if (com.vivo.advv.TextUtils.isEmpty(close2NText.getText())) {
                close2NText.setText(StringDecoder.decode(new byte[]{}, 178));
            }
        }

        ViewBase buttonView2 = dynamicRootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 172));
        if (buttonView2 instanceof NInstall) {
            mAdBtn2 = (NInstall) buttonView2;
        }

        ViewBase rating2 = dynamicRootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 17));
        if (rating2 instanceof NRating) {
            mRating2 = (NRating) rating2;
        }

        ViewBase ratingNumView = dynamicRootView.findViewBaseByName(
                ByteXorDecoder.decode(new byte[]{}, 0));
        if (ratingNumView instanceof NativeText) {
            mRatingNum2NText = (NativeText) ratingNumView;
        }


        ViewBase downloadNumView = dynamicRootView.findViewBaseByName(
                ByteXorDecoder.decode(new byte[]{}, 155));
        if (downloadNumView instanceof NativeText) {
            mDownloadNum2NText = (NativeText) downloadNumView;
        }

        ViewBase downloadIconView = dynamicRootView.findViewBaseByName(
                StringDecoder.decode(new byte[]{}, 148));
        if (downloadIconView instanceof NativeImage) {
            mdownloadIcon2NImage = (NativeImage) downloadIconView;
        }

        // Kept without a type check because the only thing done with it is hiding it in
        // renderRatingAndDownloadNum.
        mRatingDivider2ViewBase = dynamicRootView.findViewBaseByName(StringDecoder.decode(new byte[]{}, 150));

    }

    public void setMute(boolean isMute) {

        if (mNWeb != null) {
            mNWeb.setMute(isMute);
        }
    }

    /**
     * True only when the layout holds visibility 1, the value showEndCard and showWeb set; false
     * while attach has not found the layout.
     */
    public boolean isEndShown() {
        return mEndLay != null && mEndLay.getVisibility() == 1;
    }

    public boolean isCloseShown() {
        return mClose2NText != null && mClose2NText.getVisibility() == 1;
    }

    public void setFrom(int from) {

        if (mNWeb != null) {
            mNWeb.setFrom(from);
        }
    }

    public void setRewardWebViewCallback(RewardWebViewCallback viewCallback) {

        if (mNWeb != null) {
            mNWeb.setWebCallback(viewCallback);
        }
    }

    public void renderAdBtn() {
        if (mAdBtn2 != null) {
            // The whole ad item is handed to the button, so setData must run first or a null item
            // is passed.
            mAdBtn2.setText(mAdItemData);
        }
    }

    /**
     * Returns without touching any view when setData has not run.
     */
    public void renderRatingAndDownloadNum(Context context) {
        if (mAdItemData == null) {
            return;
        }
        NormalAppInfo appInfo = mAdItemData.getNormalAppInfo();
        if (appInfo != null) {
            float score = appInfo.getScore();
            // Clamps the app score to the range 4 to 5: a score of 3.2 becomes 4.0, 5.6 becomes
            // 5.0, and 4.5 is kept as it is.
            if (score < 4F) {
                score = 4F;
            }
            if (score > 5F) {
                score = 5F;
            }
            if (mRating2 != null) {
                mRating2.setRating(score);
            }
            // Text is set only when the template left it empty, so template text wins; score + ""
            // uses Float's string form, so a clamped 4 shows as "4.0".
            if (mRatingNum2NText != null && com.vivo.advv.TextUtils.isEmpty(mRatingNum2NText.getText())) {
                mRatingNum2NText.setText(score + "");
            }


            if (mDownloadNum2NText != null && com.vivo.advv.TextUtils.isEmpty(mDownloadNum2NText.getText())) {
                String downloadCount = appInfo.getDownloadCount();
                // An empty download count leaves the field blank rather than showing only the
                // suffix.
                if (!com.vivo.advv.TextUtils.isEmpty(downloadCount)) {
                    mDownloadNum2NText.setText(downloadCount +
                            ByteXorDecoder.decode(new byte[]{}, 126));
                }
            }


            // The bundled icon is loaded only when the image has no source of its own.
            if (mdownloadIcon2NImage != null && com.vivo.advv.TextUtils.isEmpty(mdownloadIcon2NImage.getSrc())) {
                Drawable downloadIconDrawable = AssetsTool.getDrawable(context, ByteXorDecoder.decode(new byte[]{}, 127));
                mdownloadIcon2NImage.setImageDrawable(downloadIconDrawable, true);
            }
        } else {
            // Without app info the whole rating and download row, divider included, is hidden
            // rather than left empty.
            if (mRating2 != null) {
                mRating2.setVisibility(2);
            }

            if (mRatingNum2NText != null) {
                mRatingNum2NText.setVisibility(2);
            }

            if (mRatingDivider2ViewBase != null) {
                mRatingDivider2ViewBase.setVisibility(2);
            }


            if (mDownloadNum2NText != null) {
                mDownloadNum2NText.setVisibility(2);
            }

            if (mdownloadIcon2NImage != null) {

                mdownloadIcon2NImage.setVisibility(2);
            }
        }
    }

    public void renderTag(String name, Bitmap logo) {
        // A null logo hides the image instead of keeping a placeholder; an empty name leaves the
        // template's text untouched.
        if (logo != null) {
            if (mTag2Image != null) {
                mTag2Image.setBitmap(logo);
            }
        } else {
            if (mTag2Image != null) {
                mTag2Image.setVisibility(2);
            }
        }
        if (mTagText2NText != null) {
            if (!TextUtils.isEmpty(name)) {
                mTagText2NText.setText(name);
            }
        }
    }

    public void renderWeb() {
        if (mNWeb != null) {
            // Passes on the values stored by setData; called before setData it passes nulls and
            // zeros.
            mNWeb.setData(mAdItemData, sourceAppend, backUrlInfo, interfaceVersion, renderType);
        }
    }

    /**
     * adItemData must not be null, since its report type is read at once; the blur preload starts
     * from here because it needs the ad's video and style.
     */
    public void setData(ADItemData adItemData, String sourceAppend, BackUrlInfo backUrlInfo, int interfaceVersion, int renderType) {
        mAdItemData = adItemData;
        mAdItemData = adItemData;
        this.backUrlInfo = backUrlInfo;
        this.sourceAppend = sourceAppend;
        adReportType = adItemData.getAdReportType();
        this.interfaceVersion = interfaceVersion;
        this.renderType = renderType;

        //在数据回来后才处理模糊图片
        preLoadFastBlur();
    }


    public void setInteract(boolean isInteract) {
        mIsInteract = isInteract;
        if (mNWeb != null) {
            mNWeb.setInteract(isInteract);
        }
    }

    public void setSmartH5(boolean isSmartH5) {
        mSmartH5 = isSmartH5;
        if (mNWeb != null) {
            mNWeb.setSmartH5(isSmartH5);
        }
    }

    public void destroy() {
        if (mNWeb != null) {
            mNWeb.destroy();
        }
    }

    public void resume() {
        if (mNWeb != null) {
            mNWeb.resume();
        }
    }

    public void pause() {
        if (mNWeb != null) {
            mNWeb.pause();
        }
    }

    /**
     * A context that is not an Activity counts as not finishing, so the blur result is kept.
     */
    private boolean isFinish(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * Written by the blur listener and read by showEndCard; if no blur is ready when the card
     * shows, showEndCard falls back to other images.
     */
    private Bitmap blurBitmapGlobal;

    /**
     * Blurs only when the bitmap's shape disagrees with the screen orientation, and not at all
     * when the app info direction is 0 or the app info is missing.
     */
    private void fastBlurInner(final Bitmap bmp) {
        if (bmp == null || bmp.isRecycled() || mAdItemData.getNormalAppInfo() == null) {
            return;
        }
        if (mAdItemData.getNormalAppInfo().getDirection() == 0) {
            return;
        }
        boolean isLandScape = DeviceInfo.isLandscape(mContext);
        // For example, on a portrait screen a 1280x720 bitmap has width >= height, so horizontal
        // becomes false and it is blurred, while a 720x1280 bitmap keeps horizontal true and
        // returns; on a landscape screen it is the other way round.
        boolean horizontal = true;
        if (isLandScape) {
            if (bmp.getWidth() <= bmp.getHeight()) {
                horizontal = false;
            }
        } else {
            if (bmp.getWidth() >= bmp.getHeight()) {
                horizontal = false;
            }
        }

        if (horizontal) return;

        //支持手机方向设置和横竖屏广告
        Fastblur.fastBlur(bmp, 1F, 20, new Fastblur.FastBlurListener() {
            @Override
            public void onReady(Bitmap blurBitmap) {
                // The result is dropped when the Activity is finishing or the bitmap comes back
                // null or recycled.
                if (!isFinish(mContext)) {
                    if (blurBitmap != null && !blurBitmap.isRecycled()) {
                        blurBitmapGlobal = blurBitmap;
                    }
                }
            }

            @Override
            public void onError() {
                // Failure only logs; blurBitmapGlobal keeps its old value, so showEndCard uses its
                // fallbacks.
                VADLog.e(ByteXorDecoder.decode(new byte[]{}, 40),
                        ByteXorDecoder.decode(new byte[]{}, 204));
            }
        });
    }

    /**
     * Requires setData first, since mAdItemData is read without a null check.
     */
    public void showEndCard() {
        if (mEndLay != null) {
            mEndLay.setVisibility(1);
        }
        if (mEndCardLay != null) {
            mEndCardLay.setVisibility(1);
        }
        if (mNWeb != null) {
            mNWeb.setVisibility(2);
        }
        ///////////////////背景处理//////////////////////
        ///////////////////隐藏Web裁剪部分内容，填充背景模糊图//////////////////////
        Video video = mAdItemData.getVideo();

        String previewUrl;
        if (video == null) {
            previewUrl = "";
        } else {
            previewUrl = video.getPreviewImgUrl();
        }


        Bitmap imageBitmap;

        // Source order for the background: the cached blur if present and not recycled, else the
        // preview image fetched by URL, else a bundled asset.
        if (blurBitmapGlobal != null && !blurBitmapGlobal.isRecycled()) {

            //情况1 模糊缓存的
            imageBitmap = blurBitmapGlobal;
        } else {

            //情况2 同步获取图片
            imageBitmap = null;
            if (!TextUtils.isEmpty(previewUrl)) {
                imageBitmap = MaterialHelper.from().getBitmap(previewUrl);
            }
            if (imageBitmap == null) {
                //情况3 静态兜底
                imageBitmap = AssetsTool.getBitmap(mContext, StringDecoder.decode(new byte[]{}, 146));
            }
        }


        if (imageBitmap != null) {


            //兼容横屏设置，调整一下画布
            Paint paint = null;

            // A paint with a repeating shader is built only when the image shape disagrees with
            // the screen: landscape with height >= width, or portrait with height <= width. A
            // square image, e.g. 1080x1080, counts as disagreeing in both orientations and is
            // tiled.
            if (DeviceInfo.isLandscape(mContext)) {

                if (imageBitmap.getHeight() >= imageBitmap.getWidth()) {
                    paint = new Paint();
                    BitmapShader bitmapShader = new BitmapShader(imageBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(bitmapShader);

                }
            } else {

                if (imageBitmap.getHeight() <= imageBitmap.getWidth()) {
                    paint = new Paint();
                    BitmapShader bitmapShader = new BitmapShader(imageBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(bitmapShader);

                }
            }


            if (mEndCardLay != null) {

                if (paint != null) {

                    //当宽高相反时，直接平铺绘制呢
                    mEndCardLay.setShaderPaint(paint);
                } else {
                    // An image whose shape matches the screen is set directly as the card
                    // background.
                    mEndCardLay.setBackgroundImg(imageBitmap);
                }
            }


        }
    }

    /**
     * Shows the outer layout with the web view in place of the card.
     */
    public void showWeb() {
        if (mEndLay != null) {
            mEndLay.setVisibility(1);
        }
        if (mEndCardLay != null) {
            mEndCardLay.setVisibility(2);
        }


        if (mNWeb != null) {
            //显示
            mNWeb.setVisibility(1);

            // 预加载web，在页面显示时，更新此flag值
            mNWeb.setPreloadFlag(0);
            // Keeps this order, so the flag is already 0 when notifyPageDisplay runs.
            mNWeb.notifyPageDisplay();
        }
    }

    public void hideClose() {
        if (mClose2NText != null) {
            mClose2NText.setVisibility(2);
        }
    }

    public void showClose() {
        if (mClose2NText != null) {
            mClose2NText.setVisibility(1);
        }
    }

    /**
     * Hides only the outer layout; card and web visibility are left as they were, and the next
     * showEndCard or showWeb sets them again.
     */
    public void hide() {
        if (mEndLay != null) {
            mEndLay.setVisibility(2);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////模糊处理///////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void preLoadFastBlur() {

        String renderHtml = mAdItemData.getRenderHtml();
        if (TextUtils.isEmpty(renderHtml)) {

            preLoadFastBlurImg(mAdItemData);
        }
    }

    /**
     * Only ads of style 2, 8 or 12 that have a video get a blur preload; other styles and ads
     * without a video leave blurBitmapGlobal null.
     */
    private void preLoadFastBlurImg(ADItemData mAdItemData) {

        int adStyle = mAdItemData.getAdStyle();
        Video video = mAdItemData.getVideo();
        if (video == null) {
            return;
        }

        String previewUrl = video.getPreviewImgUrl();


        switch (adStyle) {
            case 2:
            case 8:
            case 12:


                // The image loader switch chooses between a callback load through VivoImageloader,
                // blurred in its success callback, and a direct MaterialHelper fetch blurred right
                // away; a failed callback load triggers nothing, since only onSuccess is
                // overridden.
                if (mAdItemData.getImageLoaderSwitch()) {
                    VivoImageloader.get().loadImage(previewUrl, new SimpleImageLoadLoadListener() {
                        @Override
                        public void onSuccess(String imageUrl, Bitmap loadedImage) {
                            fastBlurInner(loadedImage);
                        }
                    });
                } else {
                    Bitmap imageBitmap = MaterialHelper.from().getBitmap(previewUrl);
                    // A null result is allowed here because fastBlurInner returns early on a null
                    // or recycled bitmap.
                    fastBlurInner(imageBitmap);
                }


                break;
        }

    }


}
