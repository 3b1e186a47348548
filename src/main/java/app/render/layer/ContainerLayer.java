// Stand-in for the render engine's container of layers (the engine is not in this tree).
package app.render.layer;

import android.widget.FrameLayout;

import app.render.engine.context.RenderContext;

public class ContainerLayer extends FrameLayout {

    public ContainerLayer(RenderContext renderContext) {
        super(renderContext.context);
    }
}
