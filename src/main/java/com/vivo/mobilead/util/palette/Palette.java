/*
 * Wraps the androidx Palette. The Builder starts from a bitmap, generate runs androidx's
 * asynchronous generation and hands the listener a wrapper around the result, and getDominantColor
 * reads the dominant color from that result.
 */
package com.vivo.mobilead.util.palette;

import android.graphics.Bitmap;

public class Palette {

    private final androidx.palette.graphics.Palette palette;

    private Palette(androidx.palette.graphics.Palette palette) {
        this.palette = palette;
    }

    public int getDominantColor(int defaultColor) {
        // Falls back to defaultColor when the wrapped palette is null, and androidx does the same
        // when it finds no dominant swatch.
        return palette == null ? defaultColor : palette.getDominantColor(defaultColor);
    }

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static class Builder {

        private final androidx.palette.graphics.Palette.Builder builder;

        public Builder(Bitmap bitmap) {
            builder = new androidx.palette.graphics.Palette.Builder(bitmap);
        }

        public void generate(final PaletteAsyncListener listener) {
            builder.generate(new androidx.palette.graphics.Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(androidx.palette.graphics.Palette palette) {
                    listener.onGenerated(new Palette(palette));
                }
            });
        }
    }
}
