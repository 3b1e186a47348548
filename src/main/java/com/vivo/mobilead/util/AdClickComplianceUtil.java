/*
 * Decides whether a click on a given ad region is allowed, using a per-ad bitmask from the ad's
 * config in which bit n-1 governs region n (1 banner, 3 ending card, 7 video, 8 any area). The two
 * intercept checks map a view tag or an analysis area to the matching region check and report
 * interception when that region's bit is clear. Every region check goes through commonClick, which
 * reads the bit when a config exists and otherwise returns a default; that default is true except
 * for the area and video cases below.
 */
package com.vivo.mobilead.util;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdConfig;
import com.vivo.mobilead.model.Analysis;

public class AdClickComplianceUtil {

    private final static String TAG = null;

    /**
     * Defaults to clickable when the item or its config is missing.
     */
    private static boolean commonClick(ADItemData adItemData, int viewPosition) {
        return commonClick(adItemData, viewPosition, true);
    }

    /**
     * Position is 1-based: for clickableCtl 5 (binary 101), position 3 shifts by 2 to give 1, and
     * position 2 shifts by 1 to give binary 10, which masks to 0. Each call also writes the binary
     * mask and the position to the debug log.
     */
    private static int getBit(int clickableCtl, int position) {
        core.debug.DebugLog.log(StringDecoder.decode(new byte[]{}, 11), (Integer.toBinaryString(clickableCtl) + ByteXorDecoder.decode(new byte[]{}, 193) + position));
        return (clickableCtl >> (position - 1)) & 1;
    }

    /**
     * 根据view的tag所代表的区域判断是否需要拦截点击
     *
     * @param v
     * @param item
     */
    public static boolean isInterceptClickView(View v, ADItemData item) {
        // Only an Integer tag marks a region; views without one are never intercepted.
        if (v == null || v.getTag() == null || !(v.getTag() instanceof Integer)) {
            return false;
        }

        int tag = (int) v.getTag();
        // Tags other than 1, 3, 7 and 8 fall through and are not intercepted.
        if ((tag == 1 && !AdClickComplianceUtil.isBannerClickable(item))
                || (tag == 7 && !AdClickComplianceUtil.isVideoClickable(item))
                || (tag == 8 && !AdClickComplianceUtil.isAreaClickable(item))
                || (tag == 3 && !AdClickComplianceUtil.isEndingCardClickable(item))) {
            return true;
        }
        return false;
    }

    /**
     * 根据analysis的区域判断是否需要拦截点击
     *
     * @param analysis
     * @param item
     */
    public static boolean isAreaClickView(Analysis analysis, ADItemData item) {
        if (analysis == null) {
            return false;
        }
        // && binds tighter than ||, so each area code is paired only with its own clickability
        // check.
        if (analysis.area == 1 && !AdClickComplianceUtil.isBannerClickable(item)
                || analysis.area == 7 && !AdClickComplianceUtil.isVideoClickable(item)
                || analysis.area == 8 && !AdClickComplianceUtil.isAreaClickable(item)
                || analysis.area == 3 && !AdClickComplianceUtil.isEndingCardClickable(item)) {
            return true;
        }
        return false;
    }

    /**
     * banner图是否支持点击
     *
     * @param item
     */
    public static boolean isBannerClickable(ADItemData item) {
        return commonClick(item, 1);
    }

    /**
     * 任意区域是否支持点击
     *
     * @param item
     */
    public static boolean isAreaClickable(ADItemData item) {
        // 广告类型为2且没有配置时，区域点击默认不可用
        if (item != null && item.getAdType() == 2) {
            // Ads of type 2 with no config default to not clickable here, instead of clickable.
            return commonClick(item, 8, false);
        }
        return commonClick(item, 8);
    }

    /**
     * 视频区域是否支持点击
     *
     * @param item
     */
    public static boolean isVideoClickable(ADItemData item) {
        if (item != null) {
            // Type 4 counts only when it carries a video object; type 9 always counts. Both
            // default to not clickable when no config is present.
            boolean isM3UFile = (item.getAdType() == 4 && item.getVideo() != null);
            boolean isVideoAd = item.getAdType() == 9;
            if (isM3UFile || isVideoAd) {
                return commonClick(item, 7, false);
            }
        }
        return commonClick(item, 7);
    }

    /**
     * 尾帧是否支持点击
     *
     * @param item
     */
    public static boolean isEndingCardClickable(ADItemData item) {
        return commonClick(item, 3);
    }

    /**
     * A present config always decides, so result matters only for a null item or a null config.
     */
    private static boolean commonClick(ADItemData item, int viewPosition, boolean result) {
        if (item != null) {
            AdConfig config = item.getAdConfig();
            if (config != null) {
                return isEnableClick(config.getClickableCtl(), viewPosition);
            }
        }
        return result;
    }

    /**
     * 根据点击范围和config判断是否可点击．
     */
    public static boolean isEnableClick(int clickableCtl, int viewPos) {
        // Any nonzero bit means clickable; for example, clickableCtl 128 (only bit 7 set) with
        // viewPos 8 shifts by 7 to give 1 and returns true.
        int cat = getBit(clickableCtl, viewPos);
        return cat != 0;
    }

}
