/*
 * Reports a payment outcome as a single integer result.
 */
package com.vivo.sdkplugin.payment;

public interface PayResultListener {

    void onResult(int result);
}
