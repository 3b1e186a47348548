/*
 * Single-method contract for something initialized with a Context.
 */
package com.vivo.unionsdk.register;

import android.content.Context;

public interface Module {

    void init(Context context);
}
