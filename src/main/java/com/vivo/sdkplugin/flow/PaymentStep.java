/*
 * One stage of a payment flow; it calls proceed on the given context to let the chain continue.
 */
package com.vivo.sdkplugin.flow;

public interface PaymentStep {

    void handle(PaymentContext ctx);
}
