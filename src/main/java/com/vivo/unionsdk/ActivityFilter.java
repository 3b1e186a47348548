/*
 * Accepts any non-null activity class name outside the com.vivo.unionsdk and com.vivo.sdkplugin
 * packages, so the SDK's own activities fail the match.
 */
package com.vivo.unionsdk;

public class ActivityFilter {

    public static boolean matches(String activityName) {
        return activityName != null && !activityName.startsWith("com.vivo.unionsdk.")
                && !activityName.startsWith("com.vivo.sdkplugin.");
    }
}
