/*
 * Builds the interactive button view for an ad item and wires its touch, slide and shake input to
 * the supplied listeners. The constructor picks one of two views: a CustomLottieAnimationView
 * driven by the item's ActiveButton when that button is usable and its material check passes, or
 * otherwise, for ad type 2, a BtnAdTextView whose text and style come from the strategy config
 * through getSplashBtnConfig. Any exception during Lottie setup falls back to the text button.
 * Callers fetch the result with getActionView, may inject an ISlideManager and a render type after
 * construction, and toggle interceptAction to make the touch and shake listeners ignore input.
 */
package com.vivo.ad.view;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ActiveButton;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AppAdInfo;
import com.vivo.ad.model.AreaSize;
import com.vivo.ad.model.SplashBtnConfig;
import com.vivo.ad.model.TriggerThreshold;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.mobilead.lottie.TextDelegate;
import com.vivo.mobilead.manager.StrategyManager;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.unified.base.view.area.BtnAdTextView;
import com.vivo.mobilead.unified.base.view.splash.ISlideManager;
import com.vivo.mobilead.unified.base.view.splash.InteractionListener;
import com.vivo.mobilead.util.AdItemDataUtil;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.CommonHelper;
import com.vivo.mobilead.util.DensityUtils;

import java.util.HashMap;

/**
 * 根据广告数据，生成active_button(交互按钮view)
 */
public class VivoActionViewManager {

    private static final String TAG = "VivoActionViewManager";

    /**
     * 可点击按钮默认背景色
     */
    private static final String CLICK_BTN_COLOR = StringDecoder.decode(new byte[]{}, 107);
    /**
     * 默认字体颜色
     */
    private static final String DEFAULT_CLICK_FONT_COLOR = StringDecoder.decode(new byte[]{}, 158);
    /**
     * 默认字体大小
     */
    private static final int DEFAULT_CLICK_FONT_SIZE = 18;
    /**
     * 默认上下间距
     */
    private static final int DEFAULT_CLICK_BG_Ud = 16;
    /**
     * 默认左右间距
     */
    private static final int DEFAULT_CLICK_BG_LR = 24;

    /**
     * 可点击按钮圆角
     */
    private static final float CLICK_BTN_RADIUS = 23.3f;
    /**
     * Either the Lottie view or the text button; stays null when the constructor builds neither,
     * for example an unusable active button on an ad whose type is not 2.
     */
    private View mActionView;
    private ADItemData mADItemData;
    private Context mContext;
    private OnADWidgetItemClickListener mOnADWidgetClickListener;
    private InteractionListener mInteractionListener;
    /**
     * Created only for shake-type Lottie buttons; getAngel and getSpeed return 0 without it.
     */
    private ShakeManager mShakeManager;
    /**
     * Injected through setSlideManager; without it no touch coordinates are recorded and slides
     * never reach onSlide.
     */
    private ISlideManager mSlideManager;
    /**
     * Read on every touch event, so the Lottie touch listener starts returning false as soon as
     * this becomes true.
     */
    private boolean isIntercept;
    /**
     * Exists only for shake-type Lottie buttons; interceptAction forwards flag changes to it.
     */
    private ShakeListenerImpl listener;
    // 全屏视频根据 renderType 展示不用的样式
    private int mRenderType = -1;

    /**
     * Chooses the view once: a Lottie button when the active button is usable and MaterialHelper's
     * isActionButtonDownload check passes for its URL, else the text button for ad type 2; any
     * other item leaves mActionView null. setSlideManager and setRenderType run after
     * construction, which works because the touch listener reads those fields at event time.
     */
    public VivoActionViewManager(Context context, ADItemData addItemData, OnADWidgetItemClickListener onADWidgetClickListener, InteractionListener interactionListener) {
        mContext = context;
        mADItemData = addItemData;
        mOnADWidgetClickListener = onADWidgetClickListener;
        mInteractionListener = interactionListener;
        ActiveButton activeButton = addItemData.getActiveButton();
        if ((activeButton != null && activeButton.isUsable()) && MaterialHelper.from().isActionButtonDownload(activeButton.getUrl())) {
            setCustomLottieAnimationView(activeButton, addItemData);
        } else if (addItemData.getAdType() == 2) {
            // 开屏广告的按钮文案/样式逻辑需要走服务器策略配置
            createDefaultClickBtn(addItemData);
        }
    }

    /**
     * Only consulted by the Lottie touch listener when the ad type is 5; render type 2 then
     * disables touch on button types 7 and 4.
     */
    public void setRenderType(int renderType) {
        mRenderType = renderType;
    }

    /**
     * Maximum angle recorded by the shake manager, or 0 when the button is not a shake type or the
     * text button is in use.
     */
    public double getAngel() {
        if (mShakeManager != null) {
            return mShakeManager.getMaxAngle();
        }
        return 0;
    }

    /**
     * Maximum speed recorded by the shake manager, or 0 under the same conditions as getAngel.
     */
    public double getSpeed() {
        if (mShakeManager != null) {
            return mShakeManager.getMaxSpeed();
        }
        return 0;
    }

    /**
     * Returns 0 until a slide manager is injected; otherwise the manager measures the largest
     * slide over the coordinates the touch listener collected since the last ACTION_DOWN.
     */
    public double getDistance() {
        if (mSlideManager == null || mADItemData == null || mContext == null) {
            return 0;
        }

        ActiveButton activeButton = mADItemData.getActiveButton();
        return mSlideManager.getCurrentMaxSlideDistance(activeButton);
    }

    /**
     * 获取SplashBtnConfig
     */
    private SplashBtnConfig getSplashBtnConfig(ADItemData adItemData, boolean isInstall) {
        // Outer key is an ad type; only the entry for 2 is read below.
        HashMap<Integer, HashMap<String, SplashBtnConfig>> splashBtnConfigMap = StrategyManager.getInstance().getVivoAdConfig().splashBtnMap;
        // Starts from built-in style values (font size 18, vertical padding 16, horizontal padding
        // 24, matching the class defaults); branches below replace them only when a matching
        // server entry exists.
        SplashBtnConfig splashBtnConfig = new SplashBtnConfig();
        splashBtnConfig.setFontColor(StringDecoder.decode(new byte[]{}, 221));
        splashBtnConfig.setFontSize(18);
        splashBtnConfig.setCopyWritingSpacingUd(16);
        splashBtnConfig.setCopyWritingSpacingLr(24);
        // 服务器配置无数据不可用，使用端内默认的文案
        if (splashBtnConfigMap != null) {
            HashMap<String, SplashBtnConfig> typeMap = splashBtnConfigMap.get(2);
            // A map without a type-2 entry is handled exactly like having no map at all.
            if (typeMap == null) {
                setDefaultSplashBtnConfig(adItemData, splashBtnConfig);
                return splashBtnConfig;
            }
            // Branch order sets precedence: web or rpk first, then appointment, then deeplink,
            // then everything else as download. Web and rpk ads ignore isInstall and show a single
            // text.
            if (adItemData.isWebAd() || adItemData.isRpkAd()) {
                SplashBtnConfig webOrRpkTypeConfig = typeMap.get(ByteXorDecoder.decode(new byte[]{}, 235));
                // The style is copied whole, so a zero font size from the server passes through;
                // createDefaultClickBtn later replaces a non-positive size with 18.
                if (webOrRpkTypeConfig != null) {
                    splashBtnConfig.setCopyWritingSpacingLr(webOrRpkTypeConfig.getCopyWritingSpacingLr());
                    splashBtnConfig.setCopyWritingSpacingUd(webOrRpkTypeConfig.getCopyWritingSpacingUd());
                    splashBtnConfig.setFontSize(webOrRpkTypeConfig.getFontSize());
                    splashBtnConfig.setFontColor(webOrRpkTypeConfig.getFontColor());
                    if (TextUtils.isEmpty(webOrRpkTypeConfig.getUninstalledText())) {
                        splashBtnConfig.setSureText(StringDecoder.decode(new byte[]{}, 163));
                    } else {
                        splashBtnConfig.setSureText(webOrRpkTypeConfig.getUninstalledText());
                    }
                } else {
                    // Without a server entry only the text changes; the style keeps the built-in
                    // values set above.
                    splashBtnConfig.setSureText(StringDecoder.decode(new byte[]{}, 13));
                }
            } else if (adItemData.isAppointmentAd()) {
                SplashBtnConfig appointmentConfig = typeMap.get(ByteXorDecoder.decode(new byte[]{}, 240));
                // Missing texts are filled directly on the map entry before copying, so each text
                // ends up as either the server's or a built-in default.
                if (appointmentConfig != null) {
                    if (TextUtils.isEmpty(appointmentConfig.getInstalledText())) {
                        appointmentConfig.setInstalledText(ByteXorDecoder.decode(new byte[]{}, 49));
                    }
                    if (TextUtils.isEmpty(appointmentConfig.getUninstalledText())) {
                        appointmentConfig.setUninstalledText(StringDecoder.decode(new byte[]{}, 214));
                    }
                    setDownloadSplashBtnConfig(splashBtnConfig, appointmentConfig, isInstall);
                } else {
                    if (isInstall) {
                        splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 244));
                    } else {
                        splashBtnConfig.setSureText(StringDecoder.decode(new byte[]{}, 16));
                    }
                }
            } else if (adItemData.isDeeplink()) {
                SplashBtnConfig deepLinkConfig = typeMap.get(StringDecoder.decode(new byte[]{}, 245));
                // Same fill-then-copy pattern as the appointment branch, with its own default
                // texts.
                if (deepLinkConfig != null) {
                    if (TextUtils.isEmpty(deepLinkConfig.getInstalledText())) {
                        deepLinkConfig.setInstalledText(ByteXorDecoder.decode(new byte[]{}, 62));
                    }
                    if (TextUtils.isEmpty(deepLinkConfig.getUninstalledText())) {
                        deepLinkConfig.setUninstalledText(StringDecoder.decode(new byte[]{}, 218));
                    }
                    setDownloadSplashBtnConfig(splashBtnConfig, deepLinkConfig, isInstall);
                } else {
                    if (isInstall) {
                        splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 173));
                    } else {
                        splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 55));
                    }
                }
            } else {
                SplashBtnConfig downloadConfig = typeMap.get(ByteXorDecoder.decode(new byte[]{}, 83));
                if (downloadConfig != null) {
                    if (TextUtils.isEmpty(downloadConfig.getInstalledText())) {
                        downloadConfig.setInstalledText(StringDecoder.decode(new byte[]{}, 43));
                    }
                    if (TextUtils.isEmpty(downloadConfig.getUninstalledText())) {
                        downloadConfig.setUninstalledText(StringDecoder.decode(new byte[]{}, 29));
                    }
                    setDownloadSplashBtnConfig(splashBtnConfig, downloadConfig, isInstall);
                } else {
                    if (isInstall) {
                        splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 131));
                    } else {
                        splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 222));
                    }
                }
            }
        } else {
            setDefaultSplashBtnConfig(adItemData, splashBtnConfig);
        }
        return splashBtnConfig;
    }

    /**
     * 设置开发者自定义点击按钮
     *
     * @param activeButton 开发者提供点击按钮
     */
    private void setCustomLottieAnimationView(final ActiveButton activeButton, final ADItemData adItemData) {
        // Any exception in this block discards the half-built Lottie view and builds the default
        // text button instead through createDefaultClickBtn.
        try {
            mActionView = new CustomLottieAnimationView(mContext);
            final CustomLottieAnimationView customReactLottieAnimationView = (CustomLottieAnimationView) mActionView;
            customReactLottieAnimationView.setAnimationFromLocal(MaterialHelper.from().getActiveButtonPath(mContext, activeButton.getUrl()), activeButton.getUrl());

            // Type 7 plays once; every other type loops.
            if (activeButton.getType() == 7) {
                customReactLottieAnimationView.loop(false);
            } else {
                customReactLottieAnimationView.loop(true);
            }

            final TextDelegate textDelegate = new TextDelegate(customReactLottieAnimationView);
            customReactLottieAnimationView.setTextDelegate(textDelegate);
            textDelegate.setCacheText(true);

            final AreaSize buttonArea = activeButton.getButtonArea();
            final AreaSize clickArea = activeButton.getClickArea();
            final AreaSize slideArea = activeButton.getSlideArea();
            final TriggerThreshold triggerThreshold = activeButton.getTriggerThreshold();
            // Scales every area and the trigger threshold by the same device factor before any
            // converted value is read; the touch listener and the layout params below rely on
            // converted values, so this must come first.
            float modulus = DensityUtils.getModules(mContext);
            if (buttonArea != null) {
                buttonArea.setModules(modulus);
            }
            if (clickArea != null) {
                clickArea.setModules(modulus);
            }
            if (slideArea != null) {
                slideArea.setModules(modulus);
            }
            if (triggerThreshold != null){
                triggerThreshold.setModulus(modulus);
            }

            customReactLottieAnimationView.setType(activeButton.getType());

            // Each gesture starts with ACTION_DOWN, which resets the coordinate trail; moves and
            // the up event append to it, and the up event chooses between slide and click by the
            // straight-line distance from the down point.
            mActionView.setOnTouchListener(new View.OnTouchListener() {
                // Down coordinates kept in the listener instance across the events of one gesture.
                float startRawX;
                float startRawY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // 这些按钮类型不处理触摸事件
                    if (activeButton.getType() == 5
                            || activeButton.getType() == 6
                            || (activeButton.getType() == 3 && adItemData.getAdType() != 2)) {
                        // Returning false lets the event pass on, so these types never click or
                        // slide through this view; type 3 is only excluded outside ad type 2.
                        return false;
                    }
                    // Checked per event, so interceptAction takes effect even in the middle of a
                    // gesture.
                    if (isIntercept) {
                        return false;
                    }
                    // Only the pairing of ad type 5 and render type 2 disables types 7 and 4;
                    // other render types keep them interactive.
                    if (mADItemData.getAdType() == 5 && mRenderType == 2) {
                        if (activeButton.getType() == 7
                                || activeButton.getType() == 4) {
                            return false;
                        }
                    }
                    // Down falls through to the final return true; consuming it is what makes
                    // Android deliver the following move and up events to this listener.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        if (mSlideManager != null) {
                            mSlideManager.clearCoordinateArray();
                            mSlideManager.addCoordinateArray(new Pair<Float, Float>(startRawX, startRawY));
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        if (mSlideManager != null) {
                            mSlideManager.addCoordinateArray(new Pair<Float, Float>(rawX, rawY));
                        }
                        // 抬起的时候进行比较，如果间距不超过24，那么执行点击
                        double sqrt = Math.sqrt(Math.pow(rawX - startRawX, 2) + Math.pow(rawY - startRawY, 2));
                        // Example: down at (100,100) and up at (120,115) gives sqrt(400+225)=25,
                        // above 24 pixels, so the gesture is handled as a slide and never as a
                        // click.
                        if (sqrt > 24) {
                            // A long drag on a non-slide button is consumed without any callback.
                            if (!activeButton.isSlideType()) {
                                return true;
                            }
                            if (mSlideManager != null) {
                                // The distance comes from the recorded trail, so without a slide
                                // manager no slide is reported.
                                double distance = mSlideManager.getCurrentMaxSlideDistance(activeButton);
                                if (mSlideManager.isSlideDistanceReached(distance)) {
                                    // Types 1 and 2 report direction 1; every other slide type
                                    // reports -1.
                                    int direction = -1;
                                    if (activeButton.getType() == 1
                                            || activeButton.getType() == 2) {
                                        direction = 1;
                                    }
                                    if (mInteractionListener != null) {
                                        mInteractionListener.onSlide(view,
                                                new Analysis()
                                                        .setDirection(direction)
                                                        .setDistance(distance)
                                                        .setRawX((int) rawX)
                                                        .setRawY((int) rawY)
                                                        .setX((int) event.getX())
                                                        .setY((int) event.getY())
                                                        .setNative(view)
                                        );
                                    }
                                    return true;
                                }
                            }
                            // A slide that does not reach the threshold is also consumed silently.
                            return true;
                        }
                        // Short taps land here; if clicking is not allowed or the tap lies outside
                        // the area, control reaches the final return true and the tap is consumed
                        // with no callback.
                        if (activeButton.allowClick()) {
                            // 现在的点击区域为连个区域的交集，如果长按钮的区域大于点击区域，以点击区域为准
                            if (clickArea != null && buttonArea != null) {
                                float x = event.getX();
                                float y = event.getY();
                                // 处于点击区域
                                boolean isClick =
                                        !(y < clickArea.getConvertedPosY()
                                                || y > buttonArea.getConvertedHeight()
                                                || y > clickArea.getConvertedHeight() + clickArea.getConvertedPosY()
                                                || x < clickArea.getConvertedPosX()
                                                || x > buttonArea.getConvertedWidth()
                                                || x > clickArea.getConvertedWidth() + clickArea.getConvertedPosX());

                                if (isClick) {
                                    if (mOnADWidgetClickListener != null) {
                                        mOnADWidgetClickListener.onClick(mActionView, new Analysis()
                                                .setRawX((int) event.getRawX())
                                                .setRawY((int) event.getRawY())
                                                .setX((int) event.getX())
                                                .setY((int) event.getY())
                                                .setBtnClick(true)
                                                .setTriggerAction(Constants.TriggerAction.CLICK)
                                                .setNative(view));
                                    }

                                    return true;
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Moves only extend the trail; they trigger nothing by themselves.
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        if (mSlideManager != null) {
                            mSlideManager.addCoordinateArray(new Pair<Float, Float>(rawX, rawY));
                        }
                    }
                    return true;
                }
            });

            // 生成shakeManager
            if (activeButton.isShakeType()) {
                mShakeManager = new ShakeManager(mContext);
                mShakeManager.setType(activeButton.getType());
                if (triggerThreshold != null) {
                    mShakeManager.setAngleSamplingInterval(triggerThreshold.getAngleSamplingInterval());
                    mShakeManager.setSpeedSamplingInterval(triggerThreshold.getSpeedSamplingInterval());

                    // Speed uses the converted, device-scaled value while the angle and both back
                    // thresholds are passed as received.
                    mShakeManager.setSpeedThreshold(triggerThreshold.getConvertedSpeed());
                    mShakeManager.setAngleThreshold(triggerThreshold.getAngle());

                    mShakeManager.setBackAngleThreshold(triggerThreshold.getAngleBack());
                    mShakeManager.setBackSpeedThreshold(triggerThreshold.getSpeedBack());
                }
                // isIntercept is copied at creation, which from the constructor is still false;
                // later changes reach the listener through interceptAction.
                listener = new ShakeListenerImpl(mContext, mShakeManager, customReactLottieAnimationView, mInteractionListener, null, null, isIntercept);
                mShakeManager.setOnShakeListener(listener);
                customReactLottieAnimationView.setShakeManager(mShakeManager);
            }

            // Size and margins come from the scaled button area.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) buttonArea.getConvertedWidth(), (int) buttonArea.getConvertedHeight());
            // Layout 1 centers horizontally; any other value pins the view to the parent's
            // bottom-left corner, offset by the area's converted x and y.
            if (activeButton.getLayout() == 1) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            params.leftMargin = (int) buttonArea.getConvertedPosX();
            params.bottomMargin = (int) buttonArea.getConvertedPosY();
            mActionView.setLayoutParams(params);
            // Reached only when setup finished without an exception.
            adItemData.setNewActiveButton(true);
        } catch (Exception e) {
            createDefaultClickBtn(adItemData);
        }
    }

    /**
     * Chooses only the text and leaves the style untouched; it checks installation itself from the
     * item's package, using an empty package name when app info is missing, instead of taking the
     * caller's isInstall.
     */
    private void setDefaultSplashBtnConfig(ADItemData adItemData, SplashBtnConfig splashBtnConfig) {
        if (adItemData.isWebAd() || adItemData.isRpkAd()) {
            splashBtnConfig.setSureText(StringDecoder.decode(new byte[]{}, 88));
        } else {
            AppAdInfo appAdInfo = adItemData.getNormalAppInfo();
            boolean isInstalled = CommonHelper.isAppInstalled(mContext, appAdInfo == null ? "" : appAdInfo.getAppPackage());
            if (adItemData.isAppointmentAd()) {
                if (isInstalled) {
                    splashBtnConfig.setSureText(StringDecoder.decode(new byte[]{}, 224));
                } else {
                    splashBtnConfig.setSureText(StringDecoder.decode(new byte[]{}, 46));
                }
            } else if (adItemData.isDeeplink()) {
                if (isInstalled) {
                    splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 124));
                } else {
                    splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 16));
                }
            } else {
                if (isInstalled) {
                    splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 80));
                } else {
                    splashBtnConfig.setSureText(ByteXorDecoder.decode(new byte[]{}, 32));
                }
            }
        }
    }

    /**
     * Copies style and both texts from the server entry, then picks the installed or uninstalled
     * text as the one shown.
     */
    private void setDownloadSplashBtnConfig(SplashBtnConfig splashBtnConfig, SplashBtnConfig downloadConfig, boolean isInstall) {
        splashBtnConfig.setCopyWritingSpacingLr(downloadConfig.getCopyWritingSpacingLr());
        splashBtnConfig.setCopyWritingSpacingUd(downloadConfig.getCopyWritingSpacingUd());
        splashBtnConfig.setFontSize(downloadConfig.getFontSize());
        splashBtnConfig.setFontColor(downloadConfig.getFontColor());
        splashBtnConfig.setUninstalledText(downloadConfig.getUninstalledText());
        splashBtnConfig.setInstalledText(downloadConfig.getInstalledText());
        if (isInstall) {
            splashBtnConfig.setSureText(downloadConfig.getInstalledText());
        } else {
            splashBtnConfig.setSureText(downloadConfig.getUninstalledText());
        }
    }

    /**
     * Updates the flag the touch listener reads and forwards it to the shake listener, which
     * exists only for shake-type Lottie buttons.
     */
    public void interceptAction(boolean isIntercept){
        this.isIntercept = isIntercept;
        if (listener != null){
            listener.setIntercept(isIntercept);
        }
    }

    /**
     * Replaces mActionView on every call, including when used as the fallback from Lottie setup.
     * Installation is checked only for app-type items; web and rpk ads keep isInstall false.
     */
    public void createDefaultClickBtn(ADItemData adItemData) {
        boolean isInstall = false;
        if (!adItemData.isWebAd() && !adItemData.isRpkAd()) {
            AppAdInfo appAdInfo = adItemData.getNormalAppInfo();
            isInstall = CommonHelper.isAppInstalled(mContext, appAdInfo == null ? "" : appAdInfo.getAppPackage());
        }
        SplashBtnConfig splashBtnConfig = getSplashBtnConfig(adItemData, isInstall);
        BtnAdTextView btnAdTextView = new BtnAdTextView(mContext);
        mActionView = btnAdTextView;

        // 设置文本颜色
        btnAdTextView.setTextColor(ColorUtil.parseColor(splashBtnConfig.getFontColor()));
        // 设置字体位置居中
        btnAdTextView.setGravity(Gravity.CENTER);
        // 设置最大行数
        btnAdTextView.setMaxLines(1);
        // 设置最大字数
        btnAdTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        // 适配有可能异常
        if (splashBtnConfig.getFontSize() <= 0) {
            // A font size of zero or below from the server falls back to 18dp.
            btnAdTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CLICK_FONT_SIZE);
        } else {
            btnAdTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, splashBtnConfig.getFontSize());
        }
        // 设置背景色
        btnAdTextView.setBackground(DynamicUtil.getDynamicDrawable(mContext, CLICK_BTN_RADIUS, ByteXorDecoder.decode(new byte[]{}, 132)));

        // 高度带根据文案变化
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored bottom-center and raised 33.3dp; the size follows the text plus padding.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Padding converts the configured dp values, so server spacing values set the button's
        // size around its text.
        btnAdTextView.setPadding(DensityUtils.dp2px(mContext, splashBtnConfig.getCopyWritingSpacingLr()),
                DensityUtils.dp2px(mContext, splashBtnConfig.getCopyWritingSpacingUd()),
                DensityUtils.dp2px(mContext, splashBtnConfig.getCopyWritingSpacingLr()),
                DensityUtils.dp2px(mContext, splashBtnConfig.getCopyWritingSpacingUd()));
        params.bottomMargin = DensityUtils.dp2px(mContext, 33.3f);
        btnAdTextView.setLayoutParams(params);

        String text = "";
        // An uninstalled download or deeplink ad with a vivo ad config shows that config's install
        // text ahead of the strategy text.
        if (!isInstall && !adItemData.isWebAd() && !adItemData.isRpkAd() && !adItemData.isAppointmentAd()) {
            AdConfig vivoAdConfig = adItemData.getAdConfig();
            if (AdItemDataUtil.isVivo(vivoAdConfig) && vivoAdConfig != null) {
                text = vivoAdConfig.getInstallText();
            }
        }
        // An empty or absent override falls back to the strategy text.
        if (TextUtils.isEmpty(text)) {
            text = splashBtnConfig.getSureText();
        }
        // Example: a 15-character text keeps its first 12 characters before the suffix is
        // appended; the 14-character length filter set above then caps the final string.
        if (!TextUtils.isEmpty(text) && text.length() > 12) {
            text = text.substring(0, 12);
        }
        text += StringDecoder.decode(new byte[]{}, 133);
        btnAdTextView.setText(text);


        // Attached as a right-side compound drawable sized 6 by 10 dp only when the asset loads.
        Drawable drawable = AssetsTool.getDrawable(mContext, StringDecoder.decode(new byte[]{}, 4));
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtils.dip2px(mContext, 6), DensityUtils.dip2px(mContext, 10));
            btnAdTextView.setCompoundDrawables(null, null, drawable, null);
        }
        // 宽度自适应，左右边距可以配置，高度自适应
        btnAdTextView.setOnADWidgetClickListener(mOnADWidgetClickListener);
    }

    /**
     * Null when the constructor built no view.
     */
    public View getActionView() {
        return mActionView;
    }

    /**
     * Pause, resume and release act only on the Lottie view; for the text button or a null view
     * they do nothing.
     */
    public void pauseAnimation() {
        View actionView = getActionView();
        if (actionView instanceof CustomLottieAnimationView) {
            CustomLottieAnimationView customReactLottieAnimationView
                    = (CustomLottieAnimationView) actionView;
            customReactLottieAnimationView.pauseAnimation();
        }
    }

    public void resumeAnimation() {
        View actionView = getActionView();
        if (actionView instanceof CustomLottieAnimationView) {
            CustomLottieAnimationView customReactLottieAnimationView
                    = (CustomLottieAnimationView) actionView;
            customReactLottieAnimationView.resumeAnimation();
        }
    }

    public void release() {
        View actionView = getActionView();
        if (actionView instanceof CustomLottieAnimationView) {
            CustomLottieAnimationView customReactLottieAnimationView
                    = (CustomLottieAnimationView) actionView;
            customReactLottieAnimationView.release();
        }
    }

    public void setSlideManager(ISlideManager manager){
        mSlideManager = manager;
    }

    /**
     * Also true when no view was built, since null is never an instance of any type.
     */
    public boolean isDefaultActionView() {
        return !(mActionView instanceof CustomLottieAnimationView);
    }
}
