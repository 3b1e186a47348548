/*
 * Builds a set of data items that the external anti-fraud SDK must not collect, then creates that
 * SDK with fixed options and this set. Two bit masks decide most items. When an item's bit is set
 * in the ignore mask, the same bit in the config mask keeps or drops the item. Otherwise the host
 * app's controller decides, reached through a wrapper that falls back to base-class defaults. Call
 * initCp or initVivoServer before initSmSdk, because initSmSdk reads the masks and controller at
 * that moment and rebuilds the set from empty.
 */
package com.vivo.mobilead.util;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.app.Application;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;

import java.util.HashSet;
import java.util.Set;

public class SmSdkHelper {

    /**
     * Filled by the check methods during initSmSdk and passed to the SDK options. Each entry is a
     * decoded key for one excluded item, and the set removes duplicates, such as the two
     * wifi-state entries.
     */
    private Set<String> notCollect = new HashSet<>();

    /**
     * Sets bits 1 through 12, so by default every item bit in the config mask reads as allowed.
     */
    public static final int SOURCE_DEFAULT_CONFIG=0x0FFF;

    /**
     * With no ignore bits set, each check defers to the host app's controller instead of the
     * config mask.
     */
    public static final int SOURCE_DEFAULT_IGNORE_CONFIG = 0;

    /**
     * Volatile because initCp and initVivoServer may write it from a different thread than the one
     * running the checks.
     */
    private volatile int vivoUserPrivacyConfigItem = SOURCE_DEFAULT_CONFIG;

    private volatile int vivoIsIgnoreUserPrivacyConfig = 0x0000;

    private static final String TAG = null;

    private VCustomController vCustomController;

    private static SmSdkHelper instance;

    /**
     * Lazy singleton with a double null check, so only the first caller that finds no instance
     * builds one under the lock.
     */
    public static SmSdkHelper from() {
        if (instance == null) {
            synchronized (PrivacyHelper.class) {
                if (instance == null) {
                    instance = new SmSdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs every item check in turn, each of which may add to notCollect, then always adds one
     * fixed entry.
     */
    private void initData(){
        initIp();
        initVivoMac();
        initVivoCanUseApplist();
        initVivoOaid();
        initVivoLocation();
        notCollect.add(StringDecoder.decode(new byte[]{}, 226));
    }

    /**
     * True when the 1-based bit is set; with the default config 0x0FFF, any bit from 1 to 12 gives
     * true.
     */
    private boolean isUseServer(int vivoUserPrivacyConfigItem, int bit) {
        return getBit(vivoUserPrivacyConfigItem,bit) != 0;
    }

    /**
     * Keeps the host controller for the wrapper and loads both masks from stored settings. A
     * missing setting yields the defaults: all items allowed and nothing taken from the config
     * mask.
     */
    public void initCp(VCustomController vCustomController) {
        this.vCustomController = vCustomController;
        vivoUserPrivacyConfigItem = FPSetting.getInstance().getInt(ByteXorDecoder.decode(new byte[]{}, 229), SOURCE_DEFAULT_CONFIG);
        vivoIsIgnoreUserPrivacyConfig = FPSetting.getInstance().getInt(ByteXorDecoder.decode(new byte[]{}, 38), SOURCE_DEFAULT_IGNORE_CONFIG);
    }

    /**
     * Uses bit 2 of the masks; on the controller path it excludes the item when wifi-state use is
     * refused.
     */
    public void initIp() {
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 2)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 2)) {
                notCollect.add(ByteXorDecoder.decode(new byte[]{}, 167));
            }
        } else {
            if (!myVCustomController.isCanUseWifiState()) {
                notCollect.add(ByteXorDecoder.decode(new byte[]{}, 147));
            }
        }
    }

    /**
     * Clearing first keeps entries from an earlier call, made under other masks or controller
     * answers, out of the new set.
     */
    public void initSmSdk(Application application) {
        notCollect.clear();
        initData();
        VivoAntiFraud.VivoOption vivoOption = new VivoAntiFraud.VivoOption();
        vivoOption.setOrganization(ByteXorDecoder.decode(new byte[]{}, 166));
        vivoOption.setAppId(ByteXorDecoder.decode(new byte[]{}, 62));
        vivoOption.setPublicKey(StringDecoder.decode(new byte[]{}, 21));
        vivoOption.setUrl(StringDecoder.decode(new byte[]{}, 211));
        vivoOption.setConfUrl(ByteXorDecoder.decode(new byte[]{}, 123));
        vivoOption.setNotCollect(notCollect);
        // The create result is only logged; setup goes on to register the callback either way.
        boolean create = VivoAntiFraud.create(application, vivoOption);
        VADLog.d(StringDecoder.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 115) + create);
        VivoAntiFraud.registerServerIdCallback(new VivoAntiFraud.IServerSmidCallback() {

            @Override
            public void onSuccess(String smid) {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /**
     * Shifts the 1-based bit down to position zero. Example: getBit(0x0FFF, 10) is (0x0FFF >> 9) &
     * 1 = 7 & 1 = 1, and any index on a mask of 0 gives 0.
     */
    private int getBit(int num, int index) {
        return (num >> (index - 1)) & 1;
    }

    /**
     * Uses bit 3; on the controller path it excludes the item when app-list use is refused.
     */
    public void initVivoCanUseApplist() {
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 3)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 3)) {
                notCollect.add(ByteXorDecoder.decode(new byte[]{}, 158));
            }
        } else {
            if (!myVCustomController.isCanUseApplist()) {
                notCollect.add(ByteXorDecoder.decode(new byte[]{}, 114));
            }
        }
    }

    /**
     * Uses bit 5; on the controller path it excludes the item when location use is refused.
     */
    public void initVivoLocation() {
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 5)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 5)) {
                notCollect.add(ByteXorDecoder.decode(new byte[]{}, 242));
            }
        } else {
            if (!myVCustomController.isCanUseLocation()) {
                notCollect.add(StringDecoder.decode(new byte[]{}, 39));
            }
        }
    }

    /**
     * Uses bit 1; it shares the wifi-state controller check with initIp but adds its own entry.
     */
    public void initVivoMac() {
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 1)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 1)) {
                notCollect.add(StringDecoder.decode(new byte[]{}, 46));
            }
        } else {
            if (!myVCustomController.isCanUseWifiState()) {
                notCollect.add(ByteXorDecoder.decode(new byte[]{}, 52));
            }
        }

    }

    /**
     * Uses bit 10 and has no controller path, so with the ignore bit clear nothing is excluded.
     */
    public void initVivoOaid() {
        if (isUseServer(vivoIsIgnoreUserPrivacyConfig, 10)) {
            if (!isUseServer(vivoUserPrivacyConfigItem, 10)) {
                notCollect.add(StringDecoder.decode(new byte[]{}, 125));
            }
        }
    }

    /**
     * Forwards each query to the host controller stored by initCp. If none is stored or the call
     * throws, the exception is swallowed and the base class default is returned.
     */
    private VCustomController myVCustomController = new VCustomController() {

        @Override
        public boolean isCanUsePhoneState() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.isCanUsePhoneState();
                }
            } catch (Exception e) {
            }
            // Reached when no host controller is set or its call threw.
            return super.isCanUsePhoneState();
        }

        @Override
        public String getImei() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.getImei();
                }
            } catch (Exception e) {
            }
            return super.getImei();
        }


        @Override
        public boolean isCanUseLocation() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.isCanUseLocation();
                }
            } catch (Exception e) {
            }
            return super.isCanUseLocation();
        }

        @Override
        public VLocation getLocation() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.getLocation();
                }
            } catch (Exception e) {
            }
            return super.getLocation();
        }

        @Override
        public boolean isCanUseWifiState() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.isCanUseWifiState();
                }
            } catch (Exception e) {
            }
            return super.isCanUseWifiState();
        }

        @Override
        public boolean isCanUseWriteExternal() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.isCanUseWriteExternal();
                }
            } catch (Exception e) {
            }

            return super.isCanUseWriteExternal();
        }

        @Override
        public boolean isCanPersonalRecommend() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.isCanPersonalRecommend();
                }
            } catch (Exception e) {
            }
            return super.isCanPersonalRecommend();
        }

        @Override
        public boolean isCanUseApplist() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.isCanUseApplist();
                }
            } catch (Exception e) {
            }
            return super.isCanUseApplist();
        }

        @Override
        public boolean isCanUseImsi() {
            try {
                if (vCustomController!=null) {
                    return vCustomController.isCanUseImsi();
                }
            } catch (Exception e) {
            }
            return super.isCanUseImsi();
        }

    };

    /**
     * Replaces both masks directly. They only affect the next initSmSdk, and a later initCp
     * overwrites them with stored settings.
     */
    public void initVivoServer(int k1Use, int k1IgnoreUse) {
        vivoUserPrivacyConfigItem = k1Use;
        vivoIsIgnoreUserPrivacyConfig = k1IgnoreUse;
    }

}
