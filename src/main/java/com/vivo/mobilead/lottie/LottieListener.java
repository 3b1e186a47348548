/*
 * Generic single-result callback used by LottieTask for both successes and failures.
 */
package com.vivo.mobilead.lottie;

public interface LottieListener<T> {
    void onResult(T result);
}
