/*
 * Result holder for an image request, carrying a bitmap, GIF bytes or file, or an error; all
 * fields start null.
 */
package com.vivo.mobilead.model;

import android.graphics.Bitmap;

import java.io.File;

public class ImageRequestInfo {
    public Bitmap bitmap;
    public byte[] gifData;
    public File gifFile;
    public VivoAdError adError;
}
