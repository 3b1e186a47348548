/*
 * Reads the auto-download switches for an app ad's ending card from bits of its ad config's
 * playEndInteraction value.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;

public class AdDownloadComplianceUtil {

    /**
     * True only for an app ad with a config whose 1-based bit is set. For example,
     * playEndInteraction 6 (binary 110) gives false at position 1 and true at position 2.
     */
    private static boolean autoDownloadBit(ADItemData adItemData, int position) {
        AdConfig adConfig = adItemData == null ? null : adItemData.getAdConfig();
        return adItemData != null && adItemData.isAppAd() && adConfig != null
                && CommonHelper.getBit(adConfig.getPlayEndInteraction(), position) == 1;
    }

    public static boolean isEndingCardAutoDownload(ADItemData adItemData) {
        return autoDownloadBit(adItemData, 1);
    }

    public static boolean isEndingCardBtnAutoDownload(ADItemData adItemData) {
        return autoDownloadBit(adItemData, 2);
    }
}
