/*
 * A process-wide singleton, reached through from(), that starts an exit-float ad load unless
 * setHasAd(false) was called.
 */
package com.vivo.mobilead.unified.exitFloat;

public class UnifiedVivoExitFloadAdManager {

    private static final UnifiedVivoExitFloadAdManager INSTANCE = new UnifiedVivoExitFloadAdManager();

    private volatile boolean hasAd = true;
    private UnifiedVivoExitFloatAd exitFloatAd;

    public static UnifiedVivoExitFloadAdManager from() {
        return INSTANCE;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    /**
     * Synchronized so concurrent calls replace exitFloatAd one at a time; each call builds and
     * loads a new ad.
     */
    public synchronized void loadAd() {
        if (!hasAd) {
            return;
        }
        exitFloatAd = new UnifiedVivoExitFloatAd(null);
        exitFloatAd.loadAd();
    }
}
