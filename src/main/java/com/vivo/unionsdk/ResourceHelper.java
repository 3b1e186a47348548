/*
 * Looks up a string resource by name in the app's own package through SdkContext. It returns an
 * empty string when the context is unset or when getIdentifier finds no resource and returns 0.
 */
package com.vivo.unionsdk;

import android.content.Context;

public class ResourceHelper {

    public static String getString(String name) {
        Context context = SdkContext.get();
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
