/*
 * Shared HTTP method codes and endpoint strings. ADRequest in RequestTaskUtil posts to AD_URL
 * using METHOD_POST.
 */
package com.vivo.mobilead.net;

public class RequestConstants {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    public static final String AD_URL = "";
    public static final String STRATEGY_URL = "";
    public static final String REPORT_URL = "";
}
