// Stand-in for the game host's native ad bridge (the engine side is not in this tree): it holds no ad.
package com.adbridge;

public class AdNativeBridge {
    public static String deeplinkParams = "";

    public static boolean YGDnTFLE(String adName) {
        return false;
    }

    public static void initBridge() {
    }

    public static void markBlocked() {
    }

    public static String encodeEventKey(String key) {
        return key;
    }

    public static boolean reportEvent(String key, String payload) {
        return false;
    }

    public static String encryptPayload(String payload) {
        return "";
    }

    public static String requestNativeAd(String key, int width, int height, int x, int y, int flags) {
        return "";
    }

    public static boolean shouldReloadOnResume() {
        return false;
    }

    public static void recordHandled(String key) {
    }

    public static void flushQueue() {
    }

    public static boolean isSlotAllowed(String key) {
        return false;
    }

    public static void reportClick(String key) {
    }

    public static void reportOpenStatus(String key, int status) {
    }

    public static void setDeeplinkParams(String json) {
        deeplinkParams = json;
    }

    public static int getHideAdFlag() {
        return 0;
    }
}
