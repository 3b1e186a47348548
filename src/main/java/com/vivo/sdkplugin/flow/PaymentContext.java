/*
 * Lets a payment step hand control back to the flow so the next step can start.
 */
package com.vivo.sdkplugin.flow;

public interface PaymentContext {

    void proceed();
}
