/*
 * Turns ad show, dismiss and render events into open-state codes 1, 2 and 3 sent to HostAdManager;
 * load, click and destroy notices are only logged under TAG.
 */
package ad.manager;

import app.assetloader.LogUtils;

public class AdDispatcher {
    public static final String TAG = "AdDispatcher";
    private static final AdDispatcher INSTANCE = new AdDispatcher();

    public static AdDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchShow(AdInfo info) {
        HostAdManager.getInstance().dispatchOpenState(1, 0);
    }

    public void onAdDismissed(AdInfo info) {
        HostAdManager.getInstance().dispatchOpenState(2, 0);
    }

    public void notifyRenderListener(AdInfo info, AdError error) {
        // A render notice without an error sends -1 as the second value; show and dismiss always
        // send 0.
        HostAdManager.getInstance().dispatchOpenState(3, error != null ? error.getCode() : -1);
    }

    public void notifyLoadListener(AdInfo info, AdError error) {
        // A null error logs the id followed by one trailing space.
        LogUtils.debugTagged(TAG, info.getId() + " " + (error != null ? error.getCode() + " " + error.getMessage() : ""));
    }

    public void notifyLoaded(AdInfo info) {
        LogUtils.debugTagged(TAG, String.valueOf(info.getId()));
    }

    public void notifyLoadEnd(String name) {
        LogUtils.debugTagged(TAG, name);
    }

    public void notifyClicked(AdInfo info) {
        LogUtils.debugTagged(TAG, String.valueOf(info.getId()));
    }

    public void notifyDestroyed(AdInfo info) {
        LogUtils.debugTagged(TAG, String.valueOf(info.getId()));
    }
}
