/*
 * Exit-float ad wrapper that adds nothing of its own; it hands context, parameters and listener
 * straight to BaseExitFloatAdWrap.
 */
package com.vivo.mobilead.unified.exitFloat;

import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;

public class VivoExitFloatAdWrap extends BaseExitFloatAdWrap {

    public VivoExitFloatAdWrap(Context context, AdParams adParams, UnifiedVivoExitAdListener adListener) {
        super(context, adParams, adListener);
    }
}
