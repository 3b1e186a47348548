/*
 * Composites an image into an offscreen bitmap. parseAttributes reads src, xfermode and align,
 * loads the drawable through loadSource, then builds the paint and the imageSource. On each draw,
 * the target bitmap is cleared and the parent's current bitmap is painted across the parent's
 * bounds. The drawable is then drawn on top, translated, rotated about the pivot and blended with
 * the paint's xfermode.
 */
package app.render.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

import app.render.engine.bitmap.BitmapSource;
import app.render.engine.context.RenderContext;
import app.render.engine.graphics.XferModes;

public class ImageLayer extends BaseLayer {
	
	public BitmapSource drawable;
	public BitmapSource imageSource;
	public Paint paint;
    public MaskedImageView parent;
    public String sourcePath;
    public Bitmap bitmap;
    // 1 = "absolute" alignment, 0 = default
    public int align;

    public ImageLayer(RenderContext renderer, MaskedImageView parent) {
        super(renderer);
        this.parent = parent;
    }

    public Canvas canvas;

	public void draw() {
        Bitmap bmp = imageSource.getBitmap();
        if(bmp != null)
        {
            // The Canvas is rebuilt only when imageSource returns a different bitmap, so it always
            // targets the current one.
            if(bmp != bitmap) {
                bitmap = bmp;
                canvas = new Canvas(bitmap);
            }

            // Clearing to transparent each frame stops earlier frames from piling up.
            bitmap.eraseColor(0);
            Bitmap image = parent.currentBitmap();
            if(image != null)
            {
                canvas.drawBitmap(image, null, parent.bounds, null);
            }

            // save/restore keep the translate and rotate to this call, so they don't compound
            // across frames.
            canvas.save();
            if(align == 1) {
                // Absolute alignment subtracts the parent's translation, so positionX 100 with
                // parent translationX 30 draws at 70.
                canvas.translate(positionX.evaluate() - parent.getTranslationX(), positionY.evaluate() - parent.getTranslationY());
            }
            else {
                canvas.translate(positionX.evaluate(), positionY.evaluate());
            }
            canvas.rotate(rotation.evaluate(), pivotX.evaluate(), pivotY.evaluate());
            bmp = drawable.getBitmap();
            if(bmp != null)
            {
                canvas.drawBitmap(bmp, null, bounds, paint);
            }
            canvas.restore();
        }
	}

    @Override
    public void setFloatProperty(String name, float value) {
        super.setFloatProperty(name, value);
        // Width or height changes, or any change under absolute alignment, make the parent redraw.
        if (align == 1 || name.equals("width") || name.equals("height")) {
            parent.invalidate();
        }
    }

    public int getAlign() {
        return align;
    }

    public final boolean loadSource() {
        try {
            drawable = ResourceLoader.load(sourcePath, parent, 3);
            // A zero layout width or height falls back to the drawable's own size.
            if (layoutWidth.evaluate() == 0 || layoutHeight.evaluate() == 0) {
                setLayerSize(drawable.getWidth(), drawable.getHeight());
            }
            return true;
        }
        catch (Exception e) {

        }
        return false;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean parseAttributes(XmlPullParser xpp, String filepath) {
        readAttributes(xpp);

        sourcePath = xpp.getAttributeValue(null, "src");
        String xfermodeName = xpp.getAttributeValue(null, "xfermode");
        String align = xpp.getAttributeValue(null, "align");
        // Any align value other than "absolute", including none, gives 0.
        this.align = 0;
        if(align != null && align.equals("absolute")) {
            this.align = 1;
        }

        if(!loadSource()) {
            return false;
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(XferModes.fromName(xfermodeName));

        // The parent's layout size is truncated to int for the offscreen bitmap.
        imageSource = ResourceLoader.factory.createBitmap((int)parent.layoutWidth.evaluate(), (int)parent.layoutHeight.evaluate(), Bitmap.Config.ARGB_8888);

        return true;
    }
}
