/*
 * Callback that receives an AppStoreNotifyData update for an observed app store status.
 */
package com.vivo.mobilead.util.appstore;

public interface AppStoreNotifyCallback {
    void onAppStoreNotifyData(AppStoreNotifyData data);
}
