/*
 * Reads display fields out of an ad item for native and native-express rendering, each method
 * guarding against null parts and falling back to an empty string, false or -1. When an ad has
 * both a video and image material, the video's fields take precedence for title, subtitle,
 * material mode and preview image. getNativeMaterial looks only at the material's first file URL.
 * Icon and button text are delegated to AdItemDataUtil, and renderStyle values decide whether an
 * express layout is valid and whether video controls are shown.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.ad.model.Video;

public class AdDataUtil {

    public static String getIconUrl(ADItemData data) {
        return AdItemDataUtil.getIconUrl(data);
    }

    public static String getButtonText(Context context, ADItemData data) {
        return AdItemDataUtil.getBtnText(context, data);
    }

    public static String getAppPackage(ADItemData itemData) {
        // Missing app info yields an empty string rather than null.
        if (itemData == null || itemData.getNormalAppInfo() == null) {
            return "";
        }
        NormalAppInfo appInfo = itemData.getNormalAppInfo();
        // Appointment ads report the appointment package instead of the regular app package.
        if (itemData.isAppointmentAd()) {
            return appInfo.getAppointmentPackage();
        }
        return appInfo.getAppPackage();
    }

    public static boolean deeplinkEnable(ADItemData itemData) {
        if (itemData == null || itemData.getNormalDeeplink() == null) {
            return false;
        }
        // Any status other than 0 counts as enabled; a missing deeplink counts as disabled.
        return itemData.getNormalDeeplink().getStatus() != 0;
    }

    public static String getNativeTitle(ADItemData itemData) {
        if (itemData != null) {
            // A video object takes precedence even if its title is empty, so the material title is
            // not consulted in that case.
            if (itemData.getVideo() != null) {
                return itemData.getVideo().getTitle();
            }
            if (itemData.getAdMaterial() != null) {
                return itemData.getAdMaterial().getTitle();
            }
        }
        return "";
    }

    public static String getNativeExpressTitle(ADItemData itemData) {
        if (itemData != null) {
            String title = "";
            if (itemData.getVideo() != null){
                title = itemData.getVideo().getTitle();
            } else if (itemData.getAdMaterial() != null){
                title = itemData.getAdMaterial().getTitle();
            }
            // Titles longer than 10 characters keep the first 10 and get a decoded suffix: a
            // 12-character title becomes 10 characters plus the suffix, while one of exactly 10 is
            // returned unchanged. TextUtils.isEmpty also accepts null, so a null title is returned
            // as it is.
            if (!TextUtils.isEmpty(title) && title.length() > 10){
                title = title.substring(0, 10) + ByteXorDecoder.decode(new byte[]{}, 55);
            }
            return title;
        }
        return "";
    }

    public static String getNativeSubTitle(ADItemData itemData) {
        if (itemData != null) {
            // The video description wins over the material summary, the same order getNativeTitle
            // uses.
            if (itemData.getVideo() != null) {
                return itemData.getVideo().getDesc();
            }
            if (itemData.getAdMaterial() != null) {
                return itemData.getAdMaterial().getSummary();
            }
        }
        return "";
    }

    public static String getNativeMaterial(ADItemData itemData) {
        if (itemData != null && itemData.getAdMaterial() != null
                && itemData.getAdMaterial().getFileUrls() != null
                && !itemData.getAdMaterial().getFileUrls().isEmpty()) {
            // Only the first file URL is returned, even for multi-image material.
            return itemData.getAdMaterial().getFileUrls().get(0);
        }
        return "";
    }

    public static int getNativeMaterialMode(ADItemData itemData) {
        // Stays -1 unless a video URL, more than two images, or a dimensions string with a
        // matching width selects a mode.
        int mode = -1;
        if (itemData != null) {
            Video video = itemData.getVideo();
            // A video without a URL falls through to the image checks.
            if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
                // 视频
                return 4;
            }
            if (itemData.getAdMaterial() != null && itemData.getAdMaterial().getFileUrls() != null
                    && itemData.getAdMaterial().getFileUrls().size() > 0) {
                // Three or more URLs count as multi-image (mode 1); one or two go on to the
                // dimension check.
                if (itemData.getAdMaterial().getFileUrls().size() > 2) {
                    // 多图
                    return 1;
                }
                if (!TextUtils.isEmpty(itemData.getAdMaterial().getDimensions())
                        && itemData.getAdMaterial().getDimensions().contains(ByteXorDecoder.decode(new byte[]{}, 198))) {
                    // The text before the first split match is read as the width, and String.split
                    // treats its argument as a regular expression. A width of 480 gives 2 and a
                    // width of 240 gives 3, because only values strictly above 240 choose 2.
                    int width = NumberUtils.intValue(itemData.getAdMaterial().getDimensions().split(StringDecoder.decode(new byte[]{}, 105))[0]);
                    if (width > 240) {
                        return 2;
                    } else {
                        return 3;
                    }
                }
            }
        }
        // Reached for one or two images without a matching dimensions string, or when there is no
        // usable material.
        return mode;
    }

    public static String getNativePreviewImg(ADItemData itemData) {
        if (itemData == null) {
            return "";
        }
        Video video = itemData.getVideo();
        // The preview image is chosen only when the video has a URL; otherwise the first image URL
        // is used.
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
            return video.getPreviewImgUrl();
        } else if (itemData.getAdMaterial() != null && itemData.getAdMaterial().getFileUrls() != null
                && !itemData.getAdMaterial().getFileUrls().isEmpty() ) {
            return itemData.getAdMaterial().getFileUrls().get(0);
        }
        return "";
    }

    public static boolean nativeExpressInvalide(ADItemData itemData){
        // Valid express styles are 1 through 7 inclusive; a null item also counts as invalid.
        if (itemData == null || itemData.getRenderStyle() < 1 || itemData.getRenderStyle() > 7){
            return true;
        }
        return false;
    }

    public static boolean isNeedShowVideoControlView(ADItemData itemData) {
        if (itemData == null) {
            return false;
        }
        int renterStyle = itemData.getRenderStyle();
        // Styles 2, 3 and 4 hide the controls; every other value, including out-of-range ones,
        // shows them.
        return renterStyle != 2 && renterStyle != 3 && renterStyle != 4;
    }
}
