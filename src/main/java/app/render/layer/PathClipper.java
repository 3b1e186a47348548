// Stand-in for the render engine's scratch-off clipper (the engine is not in this tree): a copy of the
// layer's bitmap that strokes of the Paint tag's width clear; it is finished once half of it is clear.
package app.render.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.xmlpull.v1.XmlPullParser;

import app.render.engine.context.RenderContext;

/**
 * Holds scratch-off state for one MaskedImageView. parse reads the stroke width, attach sets the
 * layer, and init copies the layer's bitmap and sets the paint to clear. Strokes drawn on
 * getCanvas with getPaint then erase pixels, commitStroke measures how much is cleared, and
 * release frees the copy. init needs attach first, and commitStroke needs init.
 */
public class PathClipper {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MaskedImageView layer;
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean finished;

    public PathClipper(RenderContext renderContext) {
    }

    public boolean parse(XmlPullParser parser) {
        try {
            // A missing width attribute or non-numeric text makes parsing throw, so parse returns
            // false instead of throwing.
            paint.setStrokeWidth(Float.parseFloat(parser.getAttributeValue(null, "width")));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void attach(MaskedImageView layer) {
        this.layer = layer;
    }

    public void init() {
        // Sized to the layer's bounds, so the width and height must already be positive; a zero
        // size makes createBitmap throw.
        bitmap = Bitmap.createBitmap(layer.bounds.width(), layer.bounds.height(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Stretches the layer's current bitmap over the whole copy.
        canvas.drawBitmap(layer.currentBitmap(), null, layer.bounds, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes every stroke set the pixels it covers to transparent instead of painting a
        // colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void commitStroke() {
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        int clear = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                clear++;
            }
        }
        // Finished once at least half the pixels are fully transparent. For example, a 100 x 100
        // bitmap needs 5000 clear pixels. Each call reads every pixel, so its cost grows with
        // width times height.
        finished = clear * 2 >= pixels.length;
    }

    public boolean isFinished() {
        return finished;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        // After release, getBitmap and getCanvas return null, so init must run again before the
        // clipper is reused.
        bitmap.recycle();
        bitmap = null;
        canvas = null;
    }
}
