/*
 * Static pass-throughs to Lottie's section tracing; endSection returns whatever value the library
 * reports.
 */
package com.vivo.mobilead.lottie;

import com.airbnb.lottie.L;

public class LottieTrace {

    public static void beginSection(String section) {
        L.beginSection(section);
    }

    public static float endSection(String section) {
        return L.endSection(section);
    }
}
