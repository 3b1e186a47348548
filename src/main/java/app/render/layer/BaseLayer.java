// Stand-in for the render engine's layer base (the engine is not in this tree): a layer's name,
// position, size, rotation and bounds, read from its tag's attributes.
package app.render.layer;

import android.graphics.Rect;
import android.widget.FrameLayout;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.render.engine.context.RenderContext;

/**
 * A FrameLayout that keeps seven named float properties, registers itself in the render context by
 * name and keeps its bounds sized from its width and height properties.
 */
public class BaseLayer extends FrameLayout {
    public RenderContext renderContext;
    public String layerName;
    public final Property positionX = new Property("x");
    public final Property positionY = new Property("y");
    public final Property layoutWidth = new Property("width");
    public final Property layoutHeight = new Property("height");
    public final Property rotation = new Property("rotation");
    public final Property pivotX = new Property("pivotX");
    public final Property pivotY = new Property("pivotY");
    /**
     * The fixed list that readAttributes and setFloatProperty walk. A property left out of it is
     * never read from XML or set by name.
     */
    private final Property[] properties = {positionX, positionY, layoutWidth, layoutHeight, rotation, pivotX, pivotY};
    /**
     * Kept at 0,0,width,height, truncated to int. setFloatProperty recomputes it on every call.
     */
    public final Rect bounds = new Rect();
    public MaskGroup maskGroup;

    public static class Property {
        public final String name;
        public float value;

        public Property(String name) {
            this.name = name;
        }

        public float evaluate() {
            return value;
        }
    }

    public BaseLayer(RenderContext renderContext) {
        super(renderContext.context);
        this.renderContext = renderContext;
        // FrameLayout skips onDraw by default; clearing that flag lets the layer's onDraw run.
        setWillNotDraw(false);
    }

    /**
     * A later layer with the same name replaces the earlier one in the views map. Each attribute
     * present is parsed with Float.parseFloat, so non-numeric text throws a NumberFormatException
     * out of this method.
     */
    public void readAttributes(XmlPullParser parser) {
        layerName = parser.getAttributeValue(null, "name");
        if (layerName != null) {
            renderContext.views.put(layerName, this);
        }
        for (Property property : properties) {
            String value = parser.getAttributeValue(null, property.name);
            if (value != null) {
                setFloatProperty(property.name, Float.parseFloat(value));
            }
        }
    }

    public boolean parseContent(XmlPullParser parser, String path) throws XmlPullParserException, IOException {
        // Advances to the next tag without reading any content and always reports success.
        parser.nextTag();
        return true;
    }

    /**
     * An unknown name changes no property but still recomputes the bounds. Only x and y also move
     * the view, and they do so by translation, not by layout. For example, setting width 100 and
     * then height 50 gives bounds 0,0,100,50.
     */
    public void setFloatProperty(String name, float value) {
        for (Property property : properties) {
            if (property.name.equals(name)) {
                property.value = value;
            }
        }
        if (name.equals("x")) {
            setTranslationX(value);
        } else if (name.equals("y")) {
            setTranslationY(value);
        }
        bounds.set(0, 0, (int) layoutWidth.evaluate(), (int) layoutHeight.evaluate());
    }

    public void setLayerSize(int width, int height) {
        setFloatProperty("width", width);
        setFloatProperty("height", height);
    }

    /**
     * Every value change goes through setFloatProperty, so it keeps the same bounds and
     * translation rules.
     */
    public void onValueChanged(String name, float value) {
        setFloatProperty(name, value);
    }

    public boolean isBlended() {
        return false;
    }

    public void setTouchEnabled(String value) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
