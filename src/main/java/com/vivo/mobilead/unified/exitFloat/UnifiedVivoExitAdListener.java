/*
 * Callbacks for an exit ad's lifecycle: ready, failure, show, close, and click with the item's
 * position.
 */
package com.vivo.mobilead.unified.exitFloat;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoExitAdListener {
    void onAdClick(int position);

    void onAdClose();

    void onAdFailed(VivoAdError error);

    void onAdReady();

    void onAdShow();
}
