/*
 * On close, drops the ad's cached view and NativeAdImpl from the owning agent by ad id and lets
 * the agent release its video; any exception thrown is swallowed.
 */
package ad.interstitial.control;

import ad.manager.AdInfo;

public class CloseCallback implements AdInfo.CloseListener {

    public final AdListener adListener;

    public CloseCallback(AdListener adListener)
    {
        this.adListener = adListener;
    }

    @Override
    public void onClose() {
        try {
            adListener.appInfo.mNativeViews.remove(adListener.adInfo.getId());
            adListener.appInfo.mNativeBeans.remove(adListener.adInfo.getId());
            adListener.appInfo.closeMsg(adListener.adInfo);
        }catch (Throwable e){

        }
    }
}
