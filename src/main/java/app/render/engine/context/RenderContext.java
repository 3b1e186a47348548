// Stand-in for the render engine's scene context (the engine is not in this tree): the layers by
// name, touch targets, named resources and the event handler that a host sets.
package app.render.engine.context;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.render.engine.bitmap.BitmapSource;
import app.render.engine.context.input.TouchTarget;
import app.render.layer.BaseLayer;
import app.render.layer.ContainerLayer;
import app.render.layer.ResourceLoader;

/**
 * Holds the scene's shared state: the host context, the views that layers register by name in
 * readAttributes, touch targets, a name-to-string resource table and the handler the host sets for
 * layer events.
 */
public class RenderContext {
    /**
     * These are static, so each new RenderContext overwrites the screen size for all others with
     * its own display's pixel size.
     */
    public static int screenWidth;
    public static int screenHeight;
    public final Context context;
    public final List<TouchTarget> touchTargets = new ArrayList<>();
    public final HashMap<String, View> views = new HashMap<>();
    public final NamedResources resources = new NamedResources();
    public EventHandler eventHandler;
    public String basePath = "";
    public float scale = 1.0f;

    public interface EventHandler {
        void onLayerEvent(BaseLayer layer, HashMap<String, String> event);
    }

    public static class NamedResources {
        public final HashMap<String, String> names = new HashMap<>();

        public String resolve(String name) {
            return names.get(name);
        }
    }

    public RenderContext(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public BitmapSource loadBitmap(String name, BaseLayer layer, int flags) throws IOException {
        // Delegates to ResourceLoader, which opens the name as an app asset through the layer's
        // context and throws IOException when it cannot decode a bitmap.
        return ResourceLoader.load(name, layer, flags);
    }

    public View findView(String name) {
        // Returns null for a name that no layer registered.
        return views.get(name);
    }

    public Rect getLayerRect(BaseLayer layer) {
        // Copies the layer's bounds, which start at 0,0, and moves the copy by the layer's x and
        // y, truncated to int. For example, bounds 0,0,100,50 at x 20 and y 10 give 20,10,120,60.
        Rect rect = new Rect(layer.bounds);
        rect.offset((int) layer.positionX.evaluate(), (int) layer.positionY.evaluate());
        return rect;
    }

    public Rect getContainerRect(ContainerLayer container) {
        // Reads the container's edges from its last layout, relative to its parent.
        return new Rect(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());
    }
}
