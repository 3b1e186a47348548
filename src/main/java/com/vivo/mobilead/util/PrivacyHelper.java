/*
 * Decides which device identifiers and environment values may be read, through one shared
 * instance. Two server bitmasks set by initVivoServer and a host-supplied controller set by initCp
 * both feed canUse, which lets the server override the controller bit by bit. Getters then either
 * read through SensitiveParamsHelper or return an empty string or -1. All mutable state is
 * volatile and replaced whole, so later init calls are seen by readers on any thread.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.model.VCustomController;

public class PrivacyHelper {

    private static final PrivacyHelper INSTANCE = new PrivacyHelper();

    private volatile int vivoUserPrivacyConfigItem = SmSdkHelper.SOURCE_DEFAULT_CONFIG;
    private volatile int vivoIsIgnoreUserPrivacyConfig = SmSdkHelper.SOURCE_DEFAULT_IGNORE_CONFIG;
    /**
     * Until initCp receives a non-null controller, an anonymous subclass with no overrides answers
     * every permission query.
     */
    private volatile VCustomController vCustomController = new VCustomController() {
    };

    public static PrivacyHelper from() {
        return INSTANCE;
    }

    /**
     * A null controller is ignored, and the controller set before stays in place.
     */
    public void initCp(VCustomController controller) {
        if (controller != null) {
            vCustomController = controller;
        }
    }

    public void initVivoServer(int k1Use, int k1IgnoreUse) {
        vivoUserPrivacyConfigItem = k1Use;
        vivoIsIgnoreUserPrivacyConfig = k1IgnoreUse;
    }

    /**
     * When the ignore mask's entry for this bit is nonzero, the server's use mask alone decides;
     * otherwise the controller's answer stands. For example, a set ignore entry with a clear use
     * entry denies access even when customAllowed is true.
     */
    private boolean canUse(int bit, boolean customAllowed) {
        if (CommonHelper.getBit(vivoIsIgnoreUserPrivacyConfig, bit) != 0) {
            return CommonHelper.getBit(vivoUserPrivacyConfigItem, bit) != 0;
        }
        return customAllowed;
    }

    public int getDefaultConfig() {
        return vivoUserPrivacyConfigItem;
    }

    public int getPersonalRecommend() {
        return vCustomController.isCanPersonalRecommend() ? 1 : 0;
    }

    public boolean isVivoCanUseApplist() {
        return canUse(3, vCustomController.isCanUseApplist());
    }

    public boolean isVivoServerCanUseWriteExternal() {
        return vCustomController.isCanUseWriteExternal();
    }

    public int getVivoConnectType() {
        return SensitiveParamsHelper.from().getConnectType();
    }

    public String getVivoAndroidId() {
        return SensitiveParamsHelper.from().getAndroidId();
    }

    /**
     * When phone state may not be read, the IMEI comes from the controller instead, with null
     * turned into an empty string.
     */
    public String getVivoImei() {
        if (!vCustomController.isCanUsePhoneState()) {
            String imei = vCustomController.getImei();
            return imei == null ? "" : imei;
        }
        return SensitiveParamsHelper.from().getImei();
    }

    public String getVivoCarrier() {
        return vCustomController.isCanUsePhoneState() ? SensitiveParamsHelper.from().getCarrier() : "";
    }

    public String getVivoMncmcc() {
        return vCustomController.isCanUseImsi() ? SensitiveParamsHelper.from().getMncmcc() : "";
    }

    public String getVivoIp() {
        return canUse(2, vCustomController.isCanUseWifiState()) ? SensitiveParamsHelper.from().getIp() : "";
    }

    public String getVivoMac() {
        return canUse(1, vCustomController.isCanUseWifiState()) ? SensitiveParamsHelper.from().getMac() : "";
    }

    public String getVivoLocation() {
        return canUse(5, vCustomController.isCanUseLocation()) ? SensitiveParamsHelper.from().getLocationInfo() : "";
    }

    /**
     * Passing true as the controller answer means only the server masks can deny OAID access. A
     * non-empty OAID is saved together with the current VAID before it is returned.
     */
    public String getVivoOaid() {
        if (!canUse(10, true)) {
            return "";
        }
        String oaid = SensitiveParamsHelper.from().getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            FPSetting.getInstance().saveOaid(oaid, SensitiveParamsHelper.from().getVaid());
        }
        return oaid;
    }

    public String getVivoVaid() {
        return canUse(10, true) ? SensitiveParamsHelper.from().getVaid() : "";
    }

    /**
     * -1 stands for a status that may not be read.
     */
    public int getVivoOaidStatus() {
        return canUse(10, true) ? SensitiveParamsHelper.from().getOaidStatus() : -1;
    }

    public String getVivoUa() {
        return SensitiveParamsHelper.from().getUa();
    }
}
