/*
 * Marker interface with no methods. NativeManager.getArea returns 9 for views that implement it.
 */
package com.vivo.mobilead.nnative.viewcallback;

public interface S9View {
}
