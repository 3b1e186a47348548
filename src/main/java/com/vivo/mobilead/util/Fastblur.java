/*
 * Bitmap helpers for blurred backgrounds. centerCrop fills a target size by cropping the middle at
 * the target's aspect ratio and then scaling. fastBlur shrinks a bitmap, applies a horizontal and
 * then a vertical box blur, and hands the result to a listener. The blur runs inside a runnable
 * passed to WorkerThread.runOnExecutor, and the listener is called from that runnable with no
 * switch to the main thread.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;

import com.vivo.mobilead.util.thread.SafeRunnable;

public class Fastblur {

    public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The larger ratio makes the crop cover the target. Cropping 1000 x 500 to 200 x 200 gives
        // scale 0.4, a 500 x 500 crop from x 250 and y 0, and then a scale down to 200 x 200.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int cropWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(bitmap.getHeight(), Math.round(height / scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    public static void fastBlur(final Bitmap bitmap, final float scale, final int radius, final FastBlurListener listener) {
        WorkerThread.runOnExecutor(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // Runtime exceptions and OutOfMemoryError while blurring both end in onError
                    // instead of onReady.
                    listener.onReady(blur(bitmap, scale, radius));
                } catch (RuntimeException | OutOfMemoryError e) {
                    listener.onError();
                }
            }
        });
    }

    private static Bitmap blur(Bitmap source, float scale, int radius) {
        // Shrinking first cuts the work. Math.max stops a very small scale from producing a zero
        // size, which createScaledBitmap would reject.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The mutable ARGB_8888 copy is needed for setPixels and gives packed 32-bit pixels.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        // The box filter is separable. The horizontal pass writes into out and the vertical pass
        // reads it back into pixels, so neither pass reads values it has already blurred.
        boxBlur(pixels, out, width, height, radius, true);
        boxBlur(out, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                // The window is clipped at the edges and count shrinks with it, so with radius 2,
                // pixel 0 averages only pixels 0 to 2. A negative radius leaves count at 0, the
                // division below throws, and fastBlur turns that into onError.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = in[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0..255; the other channels are masked
                    // instead.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                out[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    public interface FastBlurListener {
        void onReady(Bitmap bitmap);

        void onError();
    }
}
