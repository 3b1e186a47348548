/*
 * Hosts child layers over an optional background: either a colour or a bitmap drawn unscaled at
 * the origin before the children. A touch switch and a "jump" view's rectangle decide which events
 * reach the children; the rectangle is captured on each ACTION_DOWN and reused for the rest of the
 * gesture. Attributes are read from XML, including a one-shot global-layout event like the image
 * layer's. Visibility changes are forwarded to an optional listener, which is dropped when the
 * view is detached.
 */
package app.render.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import app.render.engine.bitmap.BitmapSource;
import app.render.engine.context.RenderContext;

public class OverlayView extends BaseLayer {
    /**
     * Drives both isClickable and dispatchTouchEvent.
     */
    public boolean enabled = true;
    public BitmapSource bitmapSource;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public Rect jumpRect = null;
    /**
     * Cleared on detach, so it receives no visibility changes after that.
     */
    public VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onVisibilityChanged(View view, int i);
    }

    @Override
    public boolean isClickable() {
        return this.enabled;
    }

    public OverlayView(RenderContext renderContext) {
        super(renderContext);
    }

    /**
     * "true" and "false" set the flag, and "toggle" flips it; any other string leaves it
     * unchanged.
     */
    @Override
    public void setTouchEnabled(String str) {
        if (str.equals("true")) {
            this.enabled = true;
        } else if (str.equals("false")) {
            this.enabled = false;
        } else if (str.equals("toggle")) {
            this.enabled = !this.enabled;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is drawn before super.draw, so children paint over it.
        BitmapSource source = this.bitmapSource;
        if (!(source == null || source.getBitmap() == null)) {
            canvas.drawBitmap(this.bitmapSource.getBitmap(), 0.0f, 0.0f, null);
        }
        super.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Returning false reports the event as unhandled, and the children never see it.
        if (!this.enabled) {
            return false;
        }
        if (isTouchOnJump(motionEvent)) {
            return false;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    // Touches inside the "jump" view's rect are not dispatched to the children.
    public final boolean isTouchOnJump(MotionEvent motionEvent) {
        // The "jump" rect is looked up once per gesture, on ACTION_DOWN, and reused for
        // the moves and the up that follow. If there is no such view, or it is neither kind of
        // layer, the rect is null and no touch is held back.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.jumpRect = getViewRect(this.renderContext.findView("jump"));
        }
        Rect rect = this.jumpRect;
        if (rect != null) {
            return rect.contains((int) motionEvent.getX(), (int) motionEvent.getY());
        }
        return false;
    }

    /**
     * Same one-shot layout event as the image layer. It is only installed for "1", and it stays
     * registered until the context and event handler exist.
     */
    public final void setupGlobalLayoutListener(String str) {
        try {
            if (!TextUtils.isEmpty(str) && "1".equals(str)) {
                this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (OverlayView.this.renderContext != null && OverlayView.this.renderContext.eventHandler != null) {
                                HashMap hashMap = new HashMap();
                                if (!TextUtils.isEmpty(OverlayView.this.layerName)) {
                                    hashMap.put("name", OverlayView.this.layerName);
                                }
                                hashMap.put("type", "onGlobalLayout");
                                BaseLayer layer = OverlayView.this;
                                layer.renderContext.eventHandler.onLayerEvent(layer, hashMap);
                                OverlayView.this.getViewTreeObserver().removeOnGlobalLayoutListener(OverlayView.this.globalLayoutListener);
                                OverlayView.this.globalLayoutListener = null;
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

    public boolean parseAttributes(XmlPullParser xmlPullParser, String str) {
        try {
            readAttributes(xmlPullParser);
            setupGlobalLayoutListener(xmlPullParser.getAttributeValue(null, "viewlistener"));
            // A value starting with '#' is parsed as a colour; anything else is loaded as a bitmap
            // path. An empty value or a colour that cannot be parsed throws, and the catch returns
            // false.
            String attributeValue = xmlPullParser.getAttributeValue(null, "bg");
            if (attributeValue != null) {
                if (attributeValue.charAt(0) == '#') {
                    setBackgroundColor(Color.parseColor(attributeValue));
                } else {
                    this.bitmapSource = this.renderContext.loadBitmap(attributeValue, this, 3);
                }
            }
            return parseContent(xmlPullParser, str);
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Children are removed after the base detach runs; failures during removal are ignored.
        super.onDetachedFromWindow();
        this.visibilityListener = null;
        try {
            if (getChildCount() > 0) {
                removeAllViews();
            }
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // Passes this view's own visibility, not the changed value i, which can belong to an
        // ancestor.
        int visibility = getVisibility();
        VisibilityListener listener = this.visibilityListener;
        if (listener != null) {
            listener.onVisibilityChanged(view, visibility);
        }
    }

    /**
     * A null view or a view of another type gives null, which disables the jump check.
     */
    public final Rect getViewRect(View view) {
        if (view instanceof BaseLayer) {
            return this.renderContext.getLayerRect((BaseLayer) view);
        }
        if (view instanceof ContainerLayer) {
            return this.renderContext.getContainerRect((ContainerLayer) view);
        }
        return null;
    }
}
