/*
 * Loads Lottie compositions from JSON or zip streams through the Lottie factory. Each resulting
 * task is wrapped so listeners receive the local LottieComposition type. One shared, stateless
 * converter does the wrapping.
 */
package com.vivo.mobilead.lottie;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class LottieCompositionFactory {

    private static final LottieTask.Converter<LottieComposition> CONVERTER = new LottieTask.Converter<LottieComposition>() {
        @Override
        public LottieComposition convert(com.airbnb.lottie.LottieComposition composition) {
            return new LottieComposition(composition);
        }
    };

    /**
     * cacheKey is passed unchanged to the Lottie factory, which uses it to look up and store
     * compositions in its cache.
     */
    public static LottieTask<LottieComposition> fromJsonInputStream(InputStream stream, String cacheKey) {
        return new LottieTask<>(com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStream(stream, cacheKey), CONVERTER);
    }

    public static LottieTask<LottieComposition> fromZipStream(ZipInputStream stream, String cacheKey) {
        return new LottieTask<>(com.airbnb.lottie.LottieCompositionFactory.fromZipStream(stream, cacheKey), CONVERTER);
    }
}
