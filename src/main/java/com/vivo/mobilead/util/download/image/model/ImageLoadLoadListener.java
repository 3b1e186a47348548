/*
 * Receives an image load result: a bitmap, GIF bytes or file, or a VivoAdError on failure.
 */
package com.vivo.mobilead.util.download.image.model;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;

import java.io.File;

public interface ImageLoadLoadListener {

    void onSuccess(String url, Bitmap bitmap);

    void onSuccess(String url, byte[] gifData, File gifFile);

    void onFail(VivoAdError error);
}
