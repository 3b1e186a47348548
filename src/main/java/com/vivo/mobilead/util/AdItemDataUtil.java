/*
 * Helpers that read fields of an ADItemData and its config, app info, deeplink and video to pick
 * button labels, status codes, backgrounds, icons, names and tracking values for the ad UI. Most
 * branches classify the ad the same way: web, rpk or mini-program ads first, then appointment ads
 * keyed on the appointment package, then app ads keyed on whether the app package is installed and
 * whether the deeplink status is 1. isVivo is shared by the label methods to decide when a
 * configured install text may replace the default label. Every method is static and keeps no state
 * between calls.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AppAdInfo;
import com.vivo.ad.model.Deeplink;
import com.vivo.ad.model.DeployClickBtnInfo;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.Video;
import com.vivo.ad.video.video.DynamicUtil;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.download.DownloadUtil;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.parser.ParserField;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 关于获取[广告对象]内部字段封装的的工具方法</p>
 */
public class AdItemDataUtil{

    /**
     * Returns -1 when the ad, its config or the button style is missing, so callers can tell "no
     * animation configured" from a real style value.
     */
    public static int getBtnAnim(ADItemData adItemData) {
        int btnAnim = -1;
        if(adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getButtonStyle() != null){
            btnAnim = adItemData.getAdConfig().getButtonStyle().getBtnAnim();
        }
        return btnAnim;
    }

    /**
     * Returns null rather than an empty string when any link in the ad, config and button-style
     * chain is missing; getDeployBtnBackground relies on TextUtils.isEmpty treating both the same.
     */
    public static String getBtnColor(ADItemData adItemData){
        String btnColor = null;
        if(adItemData != null && adItemData.getAdConfig() != null && adItemData.getAdConfig().getButtonStyle() != null){
            btnColor = adItemData.getAdConfig().getButtonStyle().getBtnColor();
        }
        return btnColor;
    }

    /**
     * 获取按钮文本
     *
     * @param mADItemData
     * @param context
     * @return String
     */
    public static String getBtnText(Context context, ADItemData mADItemData) {

        // Stays empty when the context or ad is null, so callers always get a non-null string.
        String btnText = "";
        if (context != null && mADItemData != null) {
            // Web, rpk and mini-program ads share one label regardless of install state, so they
            // are checked before any app info is read.
            if (mADItemData.isWebAd() || mADItemData.isRpkAd() || mADItemData.isWeChatProgram()) {
                btnText = StringDecoder.decode(new byte[]{}, 157);
            } else {
                NormalAppInfo appAdInfo = mADItemData.getNormalAppInfo();
                // app ad
                if (appAdInfo != null) {
                    // Appointment ads are judged by the appointment package, not the app package,
                    // so an installed main app does not change their label.
                    if (mADItemData.isAppointmentAd()) {
                        if (CommonHelper.isAppInstalled(context, appAdInfo.getAppointmentPackage())) {
                            btnText = StringDecoder.decode(new byte[]{}, 120);
                        } else {
                            btnText = StringDecoder.decode(new byte[]{}, 7);
                        }
                    } else {
                        // 方法内部根据是否安装APP展示不同的文案
                        if (CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage())) {
                            Deeplink deeplink = mADItemData.getNormalDeeplink();
                            // Only a deeplink with status 1 gets the open-by-deeplink label; a
                            // null deeplink or any other status falls to the plain installed
                            // label.
                            if (deeplink != null && 1 == deeplink.getStatus()) {
                                btnText = StringDecoder.decode(new byte[]{}, 96);
                            } else {
                                btnText = ByteXorDecoder.decode(new byte[]{}, 150);
                            }
                        } else {
                            // Default label for an uninstalled app, possibly replaced below.
                            btnText = ByteXorDecoder.decode(new byte[]{}, 81);
                            AdConfig adConfig = mADItemData.getAdConfig();
                            // When isVivo allows it, a non-empty install text from the config
                            // replaces the default; an empty or missing one keeps it.
                            if (isVivo(adConfig)) {
                                if(adConfig != null){
                                    String installText = adConfig.getInstallText();
                                    if(!TextUtils.isEmpty(installText)){
                                        btnText = installText;
                                    }
                                }
                            } else {
                                String url = appAdInfo.getDownloadUrl();
                                String pkg = appAdInfo.getAppPackage();
                                // A finished download is checked only for apps with a download URL
                                // that are not sent to Google Play; it uses the SDK's stored
                                // context rather than the context argument.
                                if (!appAdInfo.is2Google() && !TextUtils.isEmpty(url)) {
                                    if(DownloadUtil.isDownload(VivoAdHelper.from().getContext(), pkg, appAdInfo.getSize())){
                                        btnText = ByteXorDecoder.decode(new byte[]{}, 243);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached for non-web ads without normal app info.
                    btnText = ByteXorDecoder.decode(new byte[]{}, 2);
                }
            }
        }
        return btnText;
    }

    /**
     * Same classification as getBtnText, returned as a code: 3 for web or rpk ads and for
     * installed apps whose deeplink status is 1, 2 for other installed apps and installed
     * appointment packages, 4 for uninstalled appointment packages, 1 for uninstalled apps, and -1
     * for null input or missing app info. Mini-program ads are not in the first check here, so
     * they go through the app-info branches.
     */
    public static int getBtnTextStatus(Context context, ADItemData adItemData) {
        int btnText = -1;
        if (context != null && adItemData != null) {
            if (adItemData.isWebAd() || adItemData.isRpkAd()) {
                btnText = 3;
            } else {
                NormalAppInfo appAdInfo = adItemData.getNormalAppInfo();
                // app ad
                if (appAdInfo != null) {
                    if (adItemData.isAppointmentAd()) {
                        if (CommonHelper.isAppInstalled(context, appAdInfo.getAppointmentPackage())) {
                            btnText = 2;
                        } else {
                            btnText = 4;
                        }
                    } else {
                        // 方法内部根据是否安装APP展示不同的文案
                        if (CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage())) {
                            Deeplink deeplink = adItemData.getNormalDeeplink();
                            if (deeplink != null && 1 == deeplink.getStatus()) {
                                btnText = 3;
                            } else {
                                btnText = 2;
                            }
                        } else {
                            btnText = 1;
                        }
                    }
                }
            }
        }
        return btnText;
    }

    /**
     * A configured button color wins over the style; otherwise the style string selects one of two
     * pressed/normal color pairs, and any other or null style gets the second pair.
     */
    public static Drawable getDeployBtnBackground(Context context, ADItemData adItemData, String style, int radius) {
        // 配置了按钮颜色时直接使用该颜色
        if (!TextUtils.isEmpty(getBtnColor(adItemData))) {
            return DynamicUtil.createDrawableByColor(context, radius, getBtnColor(adItemData));
        }
        if (ByteXorDecoder.decode(new byte[]{}, 48).equals(style)
                || ByteXorDecoder.decode(new byte[]{}, 32).equals(style)) {
            return DynamicUtil.createStateListDrawable(context, radius,
                    StringDecoder.decode(new byte[]{}, 148),
                    ByteXorDecoder.decode(new byte[]{}, 110));
        }
        return DynamicUtil.createStateListDrawable(context, radius,
                ByteXorDecoder.decode(new byte[]{}, 82),
                ByteXorDecoder.decode(new byte[]{}, 102));
    }

    /**
     * Picks the deploy entry by ad type, keyed 2 for web, 4 for appointment, 3 for rpk and 1 for
     * app ads. The checks run in that order, so a web ad that is also an appointment ad gets key
     * 2. Any other ad type also falls back to key 1, and a missing key yields null.
     */
    public static DeployClickBtnInfo.DeployBtnInfo getDeployClickBtnInfo(ADItemData adItemData,
            HashMap<Integer, DeployClickBtnInfo.DeployBtnInfo> btnInfoMap) {
        if (adItemData == null || btnInfoMap == null) {
            return null;
        }
        if (adItemData.isWebAd()) {
            return btnInfoMap.get(2);
        }
        if (adItemData.isAppointmentAd()) {
            return btnInfoMap.get(4);
        }
        if (adItemData.isRpkAd()) {
            return btnInfoMap.get(3);
        }
        if (adItemData.isAppAd()) {
            return btnInfoMap.get(1);
        }
        return btnInfoMap.get(1);
    }

    public static String getDeployText(Context context, ADItemData mADItemData, DeployClickBtnInfo.DeployBtnInfo btnInfo) {
        String btnText = "";
        if (context != null && mADItemData != null && btnInfo != null) {
            // Generic text is the starting value; web, appointment and rpk ads keep it, and so
            // does any ad that is not an app ad.
            btnText = btnInfo.getText();
            if (mADItemData.isWebAd() || mADItemData.isAppointmentAd() || mADItemData.isRpkAd()) {
                btnText = btnInfo.getText();
            } else if (mADItemData.isAppAd()) {
                boolean isAppInstalled = false;
                AppAdInfo appInfo = mADItemData.getNormalAppInfo();
                if (appInfo != null) {
                    isAppInstalled = CommonHelper.isAppInstalled(context, appInfo.getAppPackage());
                }
                // Installed apps get the installed text; install state is read from the app
                // package, and it counts as not installed when app info is missing.
                if (isAppInstalled || mADItemData.isAppointmentAd()) {
                    if (isAppInstalled) {
                        btnText = btnInfo.getInstalledText();
                    } else {
                        btnText = btnInfo.getUninstalledText();
                    }
                } else {
                    AdConfig adConfig = mADItemData.getAdConfig();
                    // For uninstalled apps the config's install text is used only when isVivo
                    // passes and the text is non-empty; otherwise the uninstalled text from the
                    // deploy entry is used.
                    if (isVivo(adConfig) && adConfig != null) {
                        String installText = adConfig.getInstallText();
                        if(TextUtils.isEmpty(installText)){
                            btnText = btnInfo.getUninstalledText();
                        } else {
                            btnText = installText;
                        }
                    } else {
                        btnText = btnInfo.getUninstalledText();
                    }
                }
            }
        }
        return btnText;
    }

    /**
     * With no config the result is just SystemUtils.isVivoPhone(); with a config it is true only
     * when isTransDld() is false and isVivoPhone() is true, so a config with isTransDld() true
     * always gives false.
     */
    public static boolean isVivo(AdConfig adConfig){

        boolean isVivo = false;
        if(adConfig == null){
            isVivo = SystemUtils.isVivoPhone();
            return isVivo;
        }
        if(!adConfig.isTransDld() && SystemUtils.isVivoPhone()){
            isVivo = true;
        }
        return isVivo;
    }

    public static String getIconUrl(ADItemData data) {
        String iconUrl = "";
        if (data == null) {
            return iconUrl;
        }
        // Styles 2, 5, 6, 12 and appointment ads take the icon from the normal app info, style 8
        // from the rpk app info, and every other style uses the source avatar. Returns an empty
        // string for null data or when the chosen app info has no icon URL.
        if (!(data.getAdStyle() == 2 || data.getAdStyle() == 5 || data.getAdStyle() == 6 ||
                data.getAdStyle() == 12 || data.isAppointmentAd())) {
            if (data.getAdStyle() == 8) {
                AppAdInfo appAdInfo = data.getRpkAppInfo();
                if (appAdInfo != null && !TextUtils.isEmpty(appAdInfo.getIconUrl())) {
                    iconUrl = appAdInfo.getIconUrl();
                }
            } else {
                iconUrl = data.getSourceAvatar();
            }
        } else {
            AppAdInfo appAdInfo = data.getNormalAppInfo();
            if (appAdInfo != null && !TextUtils.isEmpty(appAdInfo.getIconUrl())) {
                iconUrl = appAdInfo.getIconUrl();
            }
        }
        return iconUrl;
    }

    public static String getIconName(ADItemData data) {
        String name = "";
        // Expects non-null data. Style 1 uses the material title, style 8 the rpk app name, and
        // every other style, including 2, 5, 6, 12 and appointment ads, uses the normal app name;
        // the result is empty when the needed object is missing.
        if (data.getAdStyle() == 2 || data.getAdStyle() == 5 || data.getAdStyle() == 6 || data.isAppointmentAd()) {
            NormalAppInfo appAdInfo = data.getNormalAppInfo();
            if (appAdInfo != null) {
                name = appAdInfo.getName();
            }
        } else if (data.getAdStyle() == 8) {
            AppAdInfo appAdInfo = data.getRpkAppInfo();
            if (appAdInfo != null) {
                name = appAdInfo.getName();
            }
        } else if (data.getAdStyle() == 1){
            AdMaterial adMaterial = data.getAdMaterial();
            if (adMaterial != null) {
                name = adMaterial.getTitle();
            }
        } else {
            NormalAppInfo appAdInfo = data.getNormalAppInfo();
            if (appAdInfo != null) {
                name = appAdInfo.getName();
            }
        }
        return name;
    }

    /**
     * Action code for the button: 1 for web, rpk or deeplink-capable installed apps; 2 for other
     * installed apps or installed appointment packages; 4 for uninstalled appointment packages;
     * and 3 for uninstalled apps. The result is -1 for null input or missing app info.
     */
    public static int getBtnCode(Context context, ADItemData mADItemData) {
        int code = -1;
        if (context != null && mADItemData != null) {
            if (mADItemData.isWebAd() || mADItemData.isRpkAd()) {
                code = 1;
            } else {
                NormalAppInfo appAdInfo = mADItemData.getNormalAppInfo();
                // app ad
                if (appAdInfo != null) {
                    if (mADItemData.isAppointmentAd()) {
                        if (CommonHelper.isAppInstalled(context, appAdInfo.getAppointmentPackage())) {
                            code = 2;
                        } else {
                            code = 4;
                        }
                    } else {
                        // 方法内部根据是否安装APP展示不同的文案
                        if (CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage())) {
                            Deeplink deeplink = mADItemData.getNormalDeeplink();
                            if (deeplink != null && 1 == deeplink.getStatus()) {
                                code = 1;
                            } else {
                                code = 2;
                            }
                        } else {
                            code = 3;
                            // Unlike getBtnText, this tests the phone type directly rather than
                            // isVivo(config), so isTransDld() has no effect here. On other phones,
                            // a finished download for a non-Google app with a URL raises the code
                            // from 3 to 8.
                            if (!SystemUtils.isVivoPhone()) {
                                String url = appAdInfo.getDownloadUrl();
                                String pkg = appAdInfo.getAppPackage();
                                if (!appAdInfo.is2Google() && !TextUtils.isEmpty(url)) {
                                    if(DownloadUtil.isDownload(VivoAdHelper.from().getContext(), pkg, appAdInfo.getSize())) {
                                        code = 8;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return code;
    }

    /**
     * Expects non-null data. The ad counts as old-style when there is no video or when any of
     * title, description, icon URL or preview image is empty; for example, a video with a title
     * and cover but no description returns true.
     */
    public static boolean isOldOfRewardVideo(ADItemData data) {
        int adStyle = data.getAdStyle();
        Video video = data.getVideo();

        if (video == null) {
            return true;
        }
        String title = video.getTitle();
        String desc = video.getDesc();
        String url = "";
        // Icon source differs from getIconUrl: styles 5 and 6 use the source avatar here, while
        // H5-style ads use the normal app info.
        if (adStyle == 2 || data.isAppointmentAd() || data.isH5Style() || adStyle == 12) {
            AppAdInfo appAdInfo = data.getNormalAppInfo();
            if (appAdInfo != null) {
                url = appAdInfo.getIconUrl();
            }
        } else if (adStyle == 8) {
            AppAdInfo appAdInfo = data.getRpkAppInfo();
            if (appAdInfo != null) {
                url = appAdInfo.getIconUrl();
            }
        } else {
            url = data.getSourceAvatar();
        }
        String coverUrl = video.getPreviewImgUrl();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(coverUrl)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 only for null data; integration-bidding ads with bidding info report their own
     * source type, and all other ads report the VIVO media source value.
     */
    public static int getBiddingResponseSourceType(ADItemData data) {
        int sourceType = -1;
        if (data == null) {
            return sourceType;
        }
        if (data.isIntegrationBiddingAd() && data.getIntegrationBiddingInfo() != null) {
            sourceType = data.getIntegrationBiddingInfo().getSourceType();
        } else {
            sourceType = ParserField.MediaSource.VIVO.intValue();
        }
        return sourceType;
    }

    /**
     * Expects non-null data; returns an empty string when there is no normal app info.
     */
    public static String getPkgName(ADItemData mADItemData){
        String pkg = "";
        NormalAppInfo appAdInfo = mADItemData.getNormalAppInfo();
        if(appAdInfo != null){
            pkg = appAdInfo.getAppPackage();
        }
        return  pkg;
    }

    /**
     * Expects non-null data. Install state is computed from the app package up front even though
     * only styles 2, 5, 6 and 9 use it.
     */
    public static String getInstallText(Context context, ADItemData mADItemData){

        boolean isInstalled = false;
        NormalAppInfo appAdInfo = mADItemData.getNormalAppInfo();
        if(appAdInfo != null){
            isInstalled = CommonHelper.isAppInstalled(context, appAdInfo.getAppPackage());
        }
        String btnText = null;
        if (mADItemData.getAdStyle() == 2 || mADItemData.getAdStyle() == 5 || mADItemData.getAdStyle() == 6) {
            if ( isInstalled) {
                // Installed styles 5 and 6 share one label; style 2 picks by whether a deeplink
                // exists at all, without checking its status as getBtnText does.
                if (mADItemData.getAdStyle() == 5 || mADItemData.getAdStyle() == 6) {
                    btnText = StringDecoder.decode(new byte[]{}, 19);
                } else {
                    if (mADItemData.getNormalDeeplink() != null) {
                        btnText = StringDecoder.decode(new byte[]{}, 17);
                    } else {
                        btnText = ByteXorDecoder.decode(new byte[]{}, 200);
                    }
                }
            } else {
                // Same override rule as getBtnText: a non-empty config install text replaces this
                // default only when isVivo passes.
                btnText = StringDecoder.decode(new byte[]{}, 153);
                AdConfig adConfig = mADItemData.getAdConfig();
                if (isVivo(adConfig)) {
                    if(adConfig != null){
                        String installText = adConfig.getInstallText();
                        if(!TextUtils.isEmpty(installText)){
                            btnText = installText;
                        }
                    }
                }
            }
        } else if (mADItemData.getAdStyle() == 9) {
            if (isInstalled) {
                btnText = StringDecoder.decode(new byte[]{}, 40);
            } else {
                btnText = StringDecoder.decode(new byte[]{}, 246);
            }
        } else if (mADItemData.getAdStyle() == 1) {
            btnText = StringDecoder.decode(new byte[]{}, 50);
        } else if (mADItemData.getAdStyle() == 8) {
            btnText = StringDecoder.decode(new byte[]{}, 0);
        } else {
            btnText = ByteXorDecoder.decode(new byte[]{}, 243);
        }
        return btnText;
    }

    /**
     * Only click events can carry a trigger action; any other event type, null data, config, map
     * or action yields an empty string.
     */
    public static String getTriggerActionType(ADItemData data, Constants.AdEventType type, Constants.TriggerAction trigAct){
        String TrigActionType = "";
        if(type != Constants.AdEventType.CLICK){
            return TrigActionType;
        }
        if(data == null){
            return TrigActionType;
        }
        AdConfig adConfig = data.getAdConfig();
        if(adConfig != null){
            Map<String,Object> trigActionMap = adConfig.getTrigActionMap();
            if(trigActionMap != null && trigAct != null){
                // Map keys are the action type as a decimal string, so type 3 looks up "3"; a
                // value that is not a String is ignored.
                Object url = trigActionMap.get(trigAct.getType() + "");
                if(url instanceof String){
                    TrigActionType = (String) url;
                }
            }
        }
        return TrigActionType;
    }

    /**
     * 是否是智能h5推广
     * @param data
     * @return
     */
    public static boolean isSmartH5(ADItemData data){
        // Smart H5 requires style 12 and a non-empty link URL; style 12 without a link is not
        // counted.
        return  data != null && data.getAdStyle() == 12 && !TextUtils.isEmpty(data.getLinkUrl());
    }

}
