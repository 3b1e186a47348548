/*
 * Adapts a Lottie task to the local types. Success listeners receive results passed through the
 * converter, and failure listeners receive the Throwable unchanged. Both add methods return this,
 * so calls can be chained.
 */
package com.vivo.mobilead.lottie;

public class LottieTask<T> {

    private final com.airbnb.lottie.LottieTask<com.airbnb.lottie.LottieComposition> task;
    private final Converter<T> converter;

    LottieTask(com.airbnb.lottie.LottieTask<com.airbnb.lottie.LottieComposition> task, Converter<T> converter) {
        this.task = task;
        this.converter = converter;
    }

    public LottieTask<T> addListener(final LottieListener<T> listener) {
        task.addListener(new com.airbnb.lottie.LottieListener<com.airbnb.lottie.LottieComposition>() {
            @Override
            public void onResult(com.airbnb.lottie.LottieComposition result) {
                // With the factory's converter, each delivered result creates a new wrapper, so
                // listeners added separately receive distinct wrapper objects.
                listener.onResult(converter.convert(result));
            }
        });
        return this;
    }

    public LottieTask<T> addFailureListener(final LottieListener<Throwable> listener) {
        task.addFailureListener(new com.airbnb.lottie.LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                listener.onResult(result);
            }
        });
        return this;
    }

    /**
     * Package-private, like the constructor, so only this package decides how Lottie results are
     * converted.
     */
    interface Converter<T> {
        T convert(com.airbnb.lottie.LottieComposition composition);
    }
}
