// Stand-in for a third-party ad network SDK (not in the tree): it starts, holds no buyer id and no SDK info.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    private static final GDTAdManager MANAGER = new GDTAdManager();

    public static void init(Context context, String appId) {
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }

    public static class GDTAdManager {
        public String getBuyerId() {
            return "";
        }

        public String getSDKInfo(String posId) {
            return "";
        }
    }
}
