/*
 * Marker interface with no methods. NativeManager.getArea returns 6 for views that implement it.
 */
package com.vivo.mobilead.nnative.viewcallback;

public interface S6View {
}
