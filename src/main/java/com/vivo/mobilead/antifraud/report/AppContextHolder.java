/*
 * Adds a shared, volatile cached id string to the inherited static context holder.
 */
package com.vivo.mobilead.antifraud.report;

public final class AppContextHolder extends ContextHolder {

    public static volatile String cachedId;
}
