/*
 * Wraps a value into the range from 0 up to a positive modulus, for example wrap(-1, 360) gives -1
 * % 360 = -1, and adding 360 gives 359.
 */
package com.vivo.mobilead.lottie.util;

public class MathUtils {

    public static float wrap(float value, float modulus) {
        float result = value % modulus;
        return result < 0 ? result + modulus : result;
    }
}
