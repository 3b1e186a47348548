/*
 * Ad adapter that forwards each lifecycle call (init, source load, load, open, close, timeout
 * cleanup, back press) to the shared VivoAdManager singleton. It keeps no state of its own beyond
 * two static rate fields.
 */
package com.ads.adapter;

import android.app.Activity;

import ad.interstitial.control.VivoAdManager;
import ad.manager.AdInfo;
import ad.manager.BaseAdAdapter;
import ad.manager.StringConfig;
import ad.manager.ViewHost;

public class VivoAdapter extends BaseAdAdapter {
    public static int x5_rate;
    public static int x6_rate;

    @Override
    public String getName() {
        // The name is the simple class name, so renaming the class changes it.
        return VivoAdapter.class.getSimpleName();
    }

    @Override
    public boolean init(Activity activity) {
        return VivoAdManager.getInstance().init();
    }

    @Override
    public void loadAdSource(StringConfig config) {
        // The source config goes to initSDK, so SDK setup happens on source load, apart from init.
        VivoAdManager.getInstance().initSDK(config);
    }

    @Override
    public void checkAD(AdInfo adInfo) {
    }

    @Override
    public void loadAD(AdInfo adInfo) {
        VivoAdManager.getInstance().loadAD(adInfo);
    }

    @Override
    public void openAD(AdInfo adInfo, ViewHost viewHost) {
        VivoAdManager.getInstance().openAD(adInfo, viewHost);
    }

    @Override
    public void closeAD(AdInfo adInfo) {
        VivoAdManager.getInstance().closeAD(adInfo);
    }

    @Override
    public void clearTimeOutAd(AdInfo adInfo) {
        VivoAdManager.getInstance().clearTimeOutAd(adInfo);
    }

    @Override
    public boolean onBackPressed() {
        // Returns the manager's answer unchanged.
        return VivoAdManager.getInstance().onBackPressed();
    }
}
