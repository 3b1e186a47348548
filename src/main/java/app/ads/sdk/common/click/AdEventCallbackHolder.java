/*
 * Holds an ad event callback looked up in the service registry once, when this class initializes.
 */
package app.ads.sdk.common.click;

import app.core.util.common.hooks.ServiceImplRegistry;
import app.sdk.event.AdEventCallback;

public class AdEventCallbackHolder {
    public static AdEventCallback eventCallback = ServiceImplRegistry.get(AdEventCallback.class);
}
