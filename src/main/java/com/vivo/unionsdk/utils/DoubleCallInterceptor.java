/*
 * Returns false the first time a name is seen in this process and true for every repeat; names are
 * never removed.
 */
package com.vivo.unionsdk.utils;

import java.util.HashSet;
import java.util.Set;

public class DoubleCallInterceptor {

    private static final Set<String> sCalled = new HashSet<>();

    public static synchronized boolean intercept(String call) {
        return !sCalled.add(call);
    }
}
