/*
 * Empty subclass that exposes Lottie's font asset delegate under this package.
 */
package com.vivo.mobilead.lottie;

public class FontAssetDelegate extends com.airbnb.lottie.FontAssetDelegate {
}
