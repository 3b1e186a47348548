/*
 * Ties an ad to app store status updates. register gives the ad a callback id, then observes and
 * binds that id on AppStoreNotifyUtil for the callback; part2Global unbinds the id; handlerJump
 * opens the ad's app when an update for the same id arrives and the app is installed.
 */
package com.vivo.mobilead.util.appstore;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.NormalAppInfo;
import com.vivo.mobilead.util.CommonHelper;

public class PartAppStoreNofityHandler {

    public static void register(ADItemData adItemData, AppStoreNotifyCallback callback) {
        if (adItemData == null || callback == null) {
            return;
        }
        // The id must be assigned before it is read below. An empty id, or a callback already
        // observing this id, ends registration, so repeated calls add no duplicate observers.
        AppStoreUtil.setAppStoreCallBackId(adItemData);
        String callbackId = adItemData.getAppStoreStatusCallbackId();
        if (TextUtils.isEmpty(callbackId)
                || AppStoreNotifyUtil.getInstance().isObserve(callbackId, callback)) {
            return;
        }
        AppStoreNotifyUtil.getInstance().observeAppStoreNotify(callbackId, callback);
        AppStoreNotifyUtil.getInstance().bindAppStoreNotify(callbackId);
    }

    public static void part2Global(ADItemData adItemData) {
        if (adItemData != null) {
            AppStoreNotifyUtil.getInstance().unBindAppStoreNotify(adItemData.getAppStoreStatusCallbackId());
        }
    }

    public static void handlerJump(AppStoreNotifyData data, ADItemData adItemData, Activity activity) {
        // Updates for any other callback id, or arriving once the activity is finishing, are
        // ignored.
        if (data == null || adItemData == null || activity == null || activity.isFinishing()
                || !TextUtils.equals(data.getStatusCallbackID(), adItemData.getAppStoreStatusCallbackId())) {
            return;
        }
        NormalAppInfo appInfo = adItemData.getNormalAppInfo();
        // Only an installed package is opened; otherwise nothing happens.
        if (appInfo != null && CommonHelper.isAppInstalled(activity, appInfo.getAppPackage())) {
            CommonHelper.activeOpenApp(appInfo.getAppPackage());
        }
    }
}
