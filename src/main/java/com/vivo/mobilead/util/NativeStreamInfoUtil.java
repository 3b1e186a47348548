/*
 * Maps native ads from four ad SDK types onto one shared integer material-mode code, with -1 for
 * null input or an unrecognized type. Each method reads its SDK's pattern, material or image type.
 * Where an image or video is involved, it compares width with height and returns one code for
 * taller-than-wide media and another otherwise; square media counts as not taller.
 */
package com.vivo.mobilead.util;

import app.text.bytes.StringDecoder;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.Video;

public class NativeStreamInfoUtil {

    private NativeStreamInfoUtil() {
    }

    public static int getMaterialModeByGDT(NativeUnifiedADData gdtItemData) {

        if (gdtItemData == null) {
            return -1;
        }

        switch (gdtItemData.getAdPatternType()) {
            case 1:
                // For example, a 720x1280 picture of pattern 1 gives 6, and a 1280x720 picture
                // gives 2; pattern 2 gives 5 or 4 the same way.
                return gdtItemData.getPictureWidth() < gdtItemData.getPictureHeight() ? 6 : 2;
            case 2:
                return gdtItemData.getPictureWidth() < gdtItemData.getPictureHeight() ? 5 : 4;
            case 3:
                return 1;
            case 4:
                return 3;
            default:
                return -1;
        }
    }

    public static int getMaterialModeByVivo(ADItemData data) {
        if (data == null) {
            return -1;
        }

        Video video = data.getVideo();
        // A video counts only when its URL is non-empty, and it takes priority over any image
        // files; width at least height gives 4, otherwise 5.
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
            return video.getWidth() >= video.getHeight() ? 4 : 5;
        }
        if (data.getAdMaterial() != null && data.getAdMaterial().getFileUrls() != null && data.getAdMaterial().getFileUrls().size() > 0) {
            // Three or more file URLs give 1 regardless of dimensions.
            if (data.getAdMaterial().getFileUrls().size() > 2) {
                return 1;
            }

            String dimensions = data.getAdMaterial().getDimensions();

            if (!TextUtils.isEmpty(dimensions) && dimensions.contains(StringDecoder.decode(new byte[]{}, 134))) {
                String[] split = data.getAdMaterial().getDimensions().split(StringDecoder.decode(new byte[]{}, 1));
                // With a first value above 240, a first value smaller than the second gives 6,
                // otherwise 2; for example "720" and "1280" give 6, while a first value of 240 or
                // less gives 3.
                if (NumberUtils.intValue(split[0]) > 240) {

                    return NumberUtils.intValue(split[0]) < NumberUtils.intValue(split[1]) ? 6 : 2;
                } else {
                    return 3;
                }
            }
        }
        return -1;
    }

    public static int getMaterialModeByKs(KsNativeAd ksNativeAd) {
        if (ksNativeAd == null) {
            return -1;
        }
        switch (ksNativeAd.getMaterialType()) {
            case 1:
                return ksNativeAd.getVideoWidth() < ksNativeAd.getVideoHeight() ? 6 : 2;
            case 2:
                // Image material is judged by the first image in the list only.
                KsImage image = (KsImage) ksNativeAd.getImageList().get(0);
                return image.getWidth() < image.getHeight() ? 6 : 2;
            case 3:
                return 1;
            default:
                return -1;
        }
    }

    public static int getMaterialModeByTT(TTNativeAd ttNativeAd) {
        if (ttNativeAd == null) {
            return -1;
        }
        // Image modes map directly to codes, for example 15 to 5 and 16 to 6; any mode not listed
        // gives -1.
        switch (ttNativeAd.getImageMode()) {
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 1;
            case 15:
                return 5;
            case 16:
                return 6;
            default:
                return -1;
        }
    }
}
