/*
 * Single callback invoked when an exposure happens.
 */
package com.vivo.mobilead.unified.base.callback;

public interface ExposureListener {
    void onExposure();
}
