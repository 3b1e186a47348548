/*
 * Delivers an ad-load failure to one of four listener types on the UI thread. Each method ignores
 * a null listener. Otherwise it posts a SafeRunnable through the shared main-handler manager, and
 * that runnable calls onAdFailed with the given error. Callers can therefore report failures from
 * any thread.
 */
package com.vivo.mobilead.unified.base.util;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.exitFloat.UnifiedVivoExitAdListener;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.thread.SafeRunnable;

public class ErrorHelper {

    public static void interstitialError(final UnifiedVivoInterstitialAdListener listener, final VivoAdError error) {
        // The null check runs on the calling thread before anything is posted, so no runnable is
        // queued for a missing listener. The listener and error are final so the posted runnable
        // can capture them. The same pattern repeats in the other three methods.
        if (listener != null) {
            MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    listener.onAdFailed(error);
                }
            });
        }
    }

    public static void rewardVideoError(final UnifiedVivoRewardVideoAdListener listener, final VivoAdError error) {
        if (listener != null) {
            MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    listener.onAdFailed(error);
                }
            });
        }
    }

    public static void floaticonError(final UnifiedVivoFloatIconAdListener listener, final VivoAdError error) {
        if (listener != null) {
            MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    listener.onAdFailed(error);
                }
            });
        }
    }

    public static void exitFloatError(final UnifiedVivoExitAdListener listener, final VivoAdError error) {
        if (listener != null) {
            MainHandlerManager.getInstance().runOnUIThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    listener.onAdFailed(error);
                }
            });
        }
    }
}
