package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.mobilead.manager.VivoAdHelper;

public class Utils {

    public static int getRequestOrientation() {
        Context context = VivoAdHelper.from().getContext();
        return context == null ? 1 : DensityUtils.getOrientation(context);
    }
}
