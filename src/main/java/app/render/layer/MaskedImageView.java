/*
 * Shows an image layer whose picture comes from a file path, from a path rewritten by a numeric
 * "srcid" value, or from an expression that reports new source names, all loaded through the
 * render context. parseAttributes reads the element's attributes and then, depending on the
 * element the parser stops at, builds either a nested ImageLayer ("Mask") or a PathClipper
 * ("Paint"). draw picks the first available result in this order: a bitmap decoded by the
 * background worker, the clipper's scratch bitmap, or drawContent. drawContent then draws the
 * nested layer, a blended composite with the mask group, the current bitmap, or the last cached
 * bitmap. Touch callbacks extend clipPath while a clipper is set. loadedBitmap, decodedBitmap and
 * the worker thread are guarded by this object's monitor.
 */
package app.render.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import app.render.engine.bitmap.BitmapSource;
import app.render.engine.context.RenderContext;
import app.render.engine.context.input.TouchTarget;
import app.render.engine.expression.ExpressionSource;
import app.render.engine.expression.ResourceSource;
import app.render.engine.graphics.XferModes;

/**
 * Acts as the expression and resource callback for its own sources. Once setClipper runs, it is
 * also registered as a touch target.
 */
public class MaskedImageView extends BaseLayer implements ExpressionSource.Callback, TouchTarget {
    /**
     * Holds the last non-null bitmap that drawContent drew. It is redrawn when the current bitmap
     * is null, unless it has been recycled.
     */
    public Bitmap cachedBitmap = null;
    public PathClipper clipper;
    /**
     * Stroke path in layer-local coordinates: each touch point minus offsetX and offsetY.
     * setClipper is the only place that replaces it, so strokes from every gesture accumulate in
     * it.
     */
    public Path clipPath;
    public Bitmap decodedBitmap;
    public BitmapFactory.Options decodeOptions;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Result of the background decode. While it is non-null, draw uses it and skips every other
     * drawing path.
     */
    public Bitmap loadedBitmap;
    /**
     * Layer position captured when setClipper runs. It is subtracted from every touch coordinate.
     */
    public float offsetX;
    public float offsetY;
    /**
     * When non-null, currentBitmap returns this in place of the bitmap source's bitmap.
     */
    public Bitmap overrideBitmap;
    public Paint paint = null;
    public String sourceName;
    /**
     * While true, requestBitmap returns at once without queueing a decode.
     */
    public boolean finished;
    /**
     * Passed to every loadBitmap call. The forceLoad attribute can replace it; an unparsable value
     * leaves the previous number.
     */
    public int forceLoad = 3;
    public String srcPath;
    public ImageLayer imageLayer;
    public BitmapSource bitmapSource;
    public String xferMode;
    public float touchX;
    public float touchY;

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public void onPause() {
        synchronized (this) {
            // requestBitmap starts a new worker on the next request after resume.
            if (this.handlerThread != null) {
                // quitSafely still delivers messages that are already due, so a pending decode can
                // finish and post an invalidate after the pause.
                this.handlerThread.quitSafely();
                this.handlerThread = null;
                this.handler = null;
            }
        }
    }

    @Override
    public void onResume() {
    }

    public MaskedImageView(RenderContext renderContext) {
        super(renderContext);
    }

    /**
     * Records the current position as the touch offset, starts an empty path and adds the layer to
     * the context's touch targets.
     */
    public void setClipper(PathClipper pathClipper) {
        this.clipper = pathClipper;
        this.clipPath = new Path();
        this.offsetX = positionX.evaluate();
        this.offsetY = positionY.evaluate();
        this.renderContext.touchTargets.add(this);
    }

    /**
     * Fetches the bitmap source for sourceName. When either layout dimension evaluates to 0, the
     * layer takes the bitmap's size. Any failure returns false; only non-Exception Throwables are
     * printed.
     */
    public boolean loadSource() {
        try {
            this.bitmapSource = this.renderContext.loadBitmap(this.sourceName, this, this.forceLoad);
            if (layoutWidth.evaluate() == 0.0f || layoutHeight.evaluate() == 0.0f) {
                setLayerSize(this.bitmapSource.getWidth(), this.bitmapSource.getHeight());
            }
            invalidate();
            return true;
        } catch (Exception unused) {
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    /**
     * Only the value "1" installs the listener. The listener sends one layer event, with type
     * "onGlobalLayout" and the name if set, and then removes itself. If the context or its event
     * handler is missing at that moment, it stays registered and tries again on the next layout
     * pass.
     */
    public final void setupGlobalLayoutListener(String str) {
        try {
            if (!TextUtils.isEmpty(str) && "1".equals(str)) {
                this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (MaskedImageView.this.renderContext != null && MaskedImageView.this.renderContext.eventHandler != null) {
                                HashMap hashMap = new HashMap();
                                if (!TextUtils.isEmpty(MaskedImageView.this.layerName)) {
                                    hashMap.put("name", MaskedImageView.this.layerName);
                                }
                                hashMap.put("type", "onGlobalLayout");
                                BaseLayer layer = MaskedImageView.this;
                                layer.renderContext.eventHandler.onLayerEvent(layer, hashMap);
                                MaskedImageView.this.getViewTreeObserver().removeOnGlobalLayoutListener(MaskedImageView.this.globalLayoutListener);
                                MaskedImageView.this.globalLayoutListener = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a parse failure, returns false before anything is attached or set. Otherwise the order is
     * attach, init, then setClipper, which resets the path and offsets.
     */
    public final boolean parsePaint(XmlPullParser xmlPullParser) {
        PathClipper pathClipper = new PathClipper(this.renderContext);
        if (!pathClipper.parse(xmlPullParser)) {
            return false;
        }
        pathClipper.attach(this);
        pathClipper.init();
        setClipper(pathClipper);
        return true;
    }

    public final boolean parseSource(XmlPullParser xmlPullParser) {
        // The resolved src path becomes the name that loadSource requests.
        this.sourceName = this.srcPath;
        if (!loadSource()) {
            return false;
        }
        return true;
    }

    /**
     * Reads the shared layer attributes first, then the image attributes; any exception makes the
     * whole parse return false.
     */
    public boolean parseAttributes(XmlPullParser xmlPullParser, String str) {
        readAttributes(xmlPullParser);
        try {
            this.srcPath = xmlPullParser.getAttributeValue(null, "src");
            setupGlobalLayoutListener(xmlPullParser.getAttributeValue(null, "viewlistener"));
            String attributeValue = xmlPullParser.getAttributeValue(null, "xfermode");
            this.xferMode = attributeValue;
            // The anti-aliased paint created here is what drawMasked later sets the transfer mode
            // on; isBlended needs this same non-empty xfermode.
            if (!TextUtils.isEmpty(attributeValue)) {
                Paint newPaint = new Paint();
                this.paint = newPaint;
                newPaint.setAntiAlias(true);
            }
            if (this.srcPath != null) {
                // "@name" refers to a named resource
                if (this.srcPath.charAt(0) == '@') {
                    this.srcPath = this.renderContext.resources.resolve(this.srcPath.substring(1));
                }
                // With srcid present, nothing is loaded yet. onValueChanged reacts to the name
                // "srcid" given here by building a suffixed path and loading it.
                String srcId = xmlPullParser.getAttributeValue(null, "srcid");
                if (srcId != null) {
                    new ResourceSource(this.renderContext, "srcid", srcId, 0.0f, this, false);
                } else if (!parseSource(xmlPullParser)) {
                    return false;
                }
            } else {
                String srcExp = xmlPullParser.getAttributeValue(null, "srcExp");
                if (srcExp != null) {
                    // The expression reports names through onSourceChanged, which loads each one.
                    new ExpressionSource(this.renderContext, srcExp, this);
                }
            }
            // This is parsed after the initial load above, so it applies to loads started later by
            // the srcid or srcExp callbacks.
            String forceLoadValue = xmlPullParser.getAttributeValue(null, "forceLoad");
            if (!TextUtils.isEmpty(forceLoadValue)) {
                try {
                    this.forceLoad = Integer.parseInt(forceLoadValue);
                } catch (Throwable unused) {
                }
            }
            if (!parseContent(xmlPullParser, str)) {
                return false;
            }
            // Checks the element the parser is on once parseContent returns: "Mask" builds a
            // nested ImageLayer, and "Paint" builds a clipper.
            if (xmlPullParser.getName().equals("Mask")) {
                ImageLayer layer = new ImageLayer(this.renderContext, this);
                this.imageLayer = layer;
                if (!layer.parseAttributes(xmlPullParser, "Mask")) {
                    return false;
                }
            } else if (xmlPullParser.getName().equals("Paint") && !parsePaint(xmlPullParser)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            synchronized (this) {
                if (this.loadedBitmap != null) {
                    canvas.drawBitmap(this.loadedBitmap, null, this.bounds, this.paint);
                    return;
                }
            }
            BitmapSource source = this.bitmapSource;
            if (source == null && this.overrideBitmap == null) {
                return;
            }
            if (source != null) {
                PathClipper pathClipper = this.clipper;
                // A clipper is only used when a bitmap source exists; with just an override
                // bitmap, drawing goes straight to drawContent.
                if (pathClipper != null) {
                    // While unfinished, the whole accumulated path is painted onto the clipper's
                    // canvas, and the clipper bitmap is drawn unscaled at the origin. Once
                    // finished, the clipper is released and the layer is hidden instead.
                    if (!pathClipper.isFinished()) {
                        this.clipper.getCanvas().drawPath(this.clipPath, this.clipper.getPaint());
                        canvas.drawBitmap(this.clipper.getBitmap(), 0.0f, 0.0f, null);
                    } else {
                        this.clipper.release();
                        this.clipper = null;
                        setVisibility(GONE);
                    }
                    return;
                }
            }
            drawContent(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSourceChanged(String str) {
        this.sourceName = str;
        loadSource();
    }

    @Override
    public void onValueChanged(String str, float f) {
        if (str == null) {
            return;
        }
        if (str.equals("srcid")) {
            // Inserts "_<id>" before the file extension
            int lastIndexOf = this.srcPath.lastIndexOf(46);
            // The value is cast with (int), which truncates, so a value of 2.9 inserts "_2".
            this.sourceName = this.srcPath.substring(0, lastIndexOf) + "_" + ((int) f) + this.srcPath.substring(lastIndexOf);
            loadSource();
            return;
        }
        super.onValueChanged(str, f);
    }

    /**
     * The nested layer, when present, draws itself and is then scaled into bounds, and nothing
     * else is drawn. Blended layers go to drawMasked. Otherwise the current bitmap is drawn and
     * cached, or the cached one is reused.
     */
    public final void drawContent(Canvas canvas) {
        ImageLayer layer = this.imageLayer;
        if (layer != null) {
            layer.draw();
            canvas.drawBitmap(this.imageLayer.getBitmap(), null, this.bounds, null);
            return;
        }
        Bitmap currentBitmap = currentBitmap();
        if (isBlended()) {
            drawMasked(canvas, currentBitmap);
            return;
        }
        if (currentBitmap != null) {
            canvas.drawBitmap(currentBitmap, null, this.bounds, this.paint);
            this.cachedBitmap = currentBitmap;
        } else {
            Bitmap bitmap = this.cachedBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(this.cachedBitmap, null, this.bounds, this.paint);
            }
        }
    }

    @Override
    public void setTranslationX(float f) {
        // Blended layers keep a translation of 0, because drawMasked places them through
        // getOffsetRect from positionX and positionY.
        super.setTranslationX(isBlended() ? 0.0f : f);
        ImageLayer layer = this.imageLayer;
        if (layer != null && layer.getAlign() == 1) {
            invalidate();
        }
    }

    @Override
    public void setTranslationY(float f) {
        super.setTranslationY(isBlended() ? 0.0f : f);
        ImageLayer layer = this.imageLayer;
        if (layer != null && layer.getAlign() == 1) {
            invalidate();
        }
    }

    // Bounds shifted by the layer's current position
    public final Rect getOffsetRect() {
        // Each edge is truncated separately. For example, bounds (0,0,100,50) with position
        // (10.7,5) give left 10 and right 110, since 110.7 truncates to 110.
        Rect rect = new Rect(this.bounds);
        float dx = positionX.evaluate();
        float dy = positionY.evaluate();
        rect.left = (int) (rect.left + dx);
        rect.top = (int) (rect.top + dy);
        rect.right = (int) (rect.right + dx);
        rect.bottom = (int) (rect.bottom + dy);
        return rect;
    }

    public final void drawMasked(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null) {
            // Opens an offscreen layer covering the whole screen, composited with this.paint, so
            // the paint's alpha applies to the combined result.
            int saveLayer = canvas.saveLayer(0.0f, 0.0f, RenderContext.screenWidth, RenderContext.screenHeight, this.paint, 31);
            MaskGroup group = maskGroup;
            if (group != null && group.getMembers().size() > 0) {
                // Group members are drawn first without a paint, at their own offset rects. They
                // form the destination for the transfer mode applied next.
                for (MaskedImageView member : maskGroup.getMembers()) {
                    Bitmap currentBitmap = member.currentBitmap();
                    Rect offsetRect = member.getOffsetRect();
                    if (currentBitmap != null) {
                        canvas.drawBitmap(currentBitmap, null, offsetRect, null);
                    }
                }
            }
            if (!TextUtils.isEmpty(this.xferMode)) {
                this.paint.setXfermode(XferModes.fromName(this.xferMode));
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, getOffsetRect(), this.paint);
            }
            // Clears the mode so later plain draws that share this paint are not blended.
            this.paint.setXfermode(null);
            canvas.restoreToCount(saveLayer);
        }
    }

    @Override
    public boolean isBlended() {
        // Both a mask group and a non-empty xfermode are required.
        return maskGroup != null && !TextUtils.isEmpty(this.xferMode);
    }

    public String getXferMode() {
        return this.xferMode;
    }

    public void setOverrideBitmap(String str, Bitmap bitmap) {
        // srcPath is replaced as well, and a later srcid value builds its name from this path.
        this.srcPath = str;
        this.overrideBitmap = bitmap;
        invalidate();
    }

    @Override
    public boolean onSetAlpha(int i) {
        // Returning false on KITKAT and lower leaves the alpha to View itself. Otherwise the value
        // is clamped into 0..255 and stored in the paint, so 300 becomes 255 and -5 becomes 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (this.paint == null) {
            Paint newPaint = new Paint();
            this.paint = newPaint;
            newPaint.setAntiAlias(true);
        }
        if (i < 0) {
            i = 0;
        } else if (i > 255) {
            i = 255;
        }
        this.paint.setAlpha(i);
        return true;
    }

    // Decodes the image on a background thread into a reusable bitmap
    public void requestBitmap(String str) {
        try {
            synchronized (this) {
                if (this.finished) {
                    return;
                }
                // With no layout size, only the bounds are read. The layer is sized to the image
                // times the context scale, rounded: 200 px at scale 1.5 gives (int)300.5 = 300.
                if (this.layoutWidth.evaluate() == 0.0f || this.layoutHeight.evaluate() == 0.0f) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(this.renderContext.basePath + str, options);
                    float scale = this.renderContext.scale;
                    setLayerSize((int) (options.outWidth * scale + 0.5f), (int) (options.outHeight * scale + 0.5f));
                    requestLayout();
                    if (this.decodedBitmap == null) {
                        // The reusable bitmap keeps the file's unscaled pixel size. inDensity 0
                        // and inScaled false stop density scaling, so decodes fit this inBitmap.
                        this.decodedBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
                        this.decodeOptions = new BitmapFactory.Options();
                        this.decodeOptions.inDensity = 0;
                        this.decodeOptions.inScaled = false;
                        this.decodeOptions.inMutable = true;
                        this.decodeOptions.inSampleSize = 1;
                        this.decodeOptions.inBitmap = this.decodedBitmap;
                    }
                } else if (this.decodedBitmap == null) {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(this.renderContext.basePath + str, options2);
                    int width = options2.outWidth;
                    int height = options2.outHeight;
                    // If the bounds cannot be read, no reusable bitmap is made, decodeOptions
                    // stays null, and each decode allocates a new bitmap.
                    if (width > 0 && height > 0) {
                        this.decodedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        this.decodeOptions = new BitmapFactory.Options();
                        this.decodeOptions.inMutable = true;
                        this.decodeOptions.inSampleSize = 1;
                        this.decodeOptions.inBitmap = this.decodedBitmap;
                    }
                }
                // The worker is created lazily here; onPause clears it. The decoded result, which
                // may be null, replaces loadedBitmap under the lock. postInvalidate is used
                // because this runs off the UI thread.
                if (this.handlerThread == null) {
                    this.handlerThread = new HandlerThread("");
                    this.handlerThread.start();
                    this.handler = new Handler(this.handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message message) {
                            try {
                                synchronized (MaskedImageView.this) {
                                    MaskedImageView.this.loadedBitmap = BitmapFactory.decodeFile(MaskedImageView.this.renderContext.basePath + message.obj, MaskedImageView.this.decodeOptions);
                                }
                                MaskedImageView.this.postInvalidate();
                            } catch (Throwable unused) {
                            }
                        }
                    };
                }
                // Each call queues one decode. Messages run in order on the single worker, so the
                // last request's result ends up in loadedBitmap.
                Message message = Message.obtain();
                message.what = 0;
                message.obj = str;
                this.handler.sendMessage(message);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * With no override, bitmapSource must be non-null.
     */
    public Bitmap currentBitmap() {
        Bitmap bitmap = this.overrideBitmap;
        return bitmap != null ? bitmap : this.bitmapSource.getBitmap();
    }

    @Override
    public void onTouchUp(float f, float f2) {
        // Touches stop once the finished clipper hides the layer.
        if (this.clipper != null && getVisibility() == VISIBLE) {
            this.clipper.commitStroke();
        }
    }

    /**
     * For example, a gesture starting at (100,100) that moves to (102,101) adds no segment. A
     * later move to (104,101), 4 px from the stored point, adds one. The view is invalidated on
     * every move, segment or not.
     */
    @Override
    public void onTouchMove(float f, float f2) {
        if (this.clipper != null && getVisibility() == VISIBLE) {
            float abs = Math.abs(f - this.touchX);
            float abs2 = Math.abs(f2 - this.touchY);
            // Steps of 3 px or less on both axes add no segment and keep the last point, so
            // small steps accumulate until they pass the threshold.
            if (abs > 3.0f || abs2 > 3.0f) {
                this.clipPath.lineTo(f - this.offsetX, f2 - this.offsetY);
                this.touchX = f;
                this.touchY = f2;
            }
            invalidate();
        }
    }

    @Override
    public void onTouchDown(float f, float f2) {
        if (this.clipper != null && getVisibility() == VISIBLE) {
            this.touchX = f;
            this.touchY = f2;
            this.clipPath.moveTo(f - this.offsetX, f2 - this.offsetY);
        }
    }

    @Override
    public void onTouchCancel(float f, float f2) {
    }

    /**
     * Claims every point, so touches are delivered wherever they land.
     */
    @Override
    public boolean isTouchInside(float f, float f2) {
        return true;
    }
}
