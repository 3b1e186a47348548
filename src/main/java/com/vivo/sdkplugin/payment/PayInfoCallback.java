/*
 * Receives a VivoPayInfo once payment information is available.
 */
package com.vivo.sdkplugin.payment;

import com.vivo.unionsdk.open.VivoPayInfo;

public interface PayInfoCallback {

    void onPayInfo(VivoPayInfo payInfo);
}
