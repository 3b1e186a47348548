/*
 * Interactions from dynamic template views: clicks and slides with their click area plus raw and
 * view-relative coordinates, and shakes with their shake data.
 */
package com.vivo.mobilead.unified.base.dynamic;

import com.vivo.ad.model.ShakeData;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

public interface DynamicInteractionListener {
    void onClick(ViewBase view, boolean autoDownload, String clickArea, int rawX, int rawY, int x, int y);

    void onSlide(ViewBase view, boolean autoDownload, String clickArea, int direction, double distance, int rawX,
                 int rawY, int x, int y);

    void onShake(ViewBase view, ShakeData shakeData, boolean autoDownload);
}
