// Stand-in for the render engine's resource loader (the engine is not in this tree): decodes a bitmap
// from the app's assets, or makes an empty one.
package app.render.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import app.render.engine.bitmap.BitmapSource;

public class ResourceLoader {
    public static final ResourceLoader factory = new ResourceLoader();

    public static BitmapSource load(String name, BaseLayer layer, int flags) throws IOException {
        try (InputStream in = layer.getContext().getAssets().open(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException(name);
            }
            return new BitmapSource(bitmap);
        }
    }

    public BitmapSource createBitmap(int width, int height, Bitmap.Config config) {
        return new BitmapSource(Bitmap.createBitmap(width, height, config));
    }
}
