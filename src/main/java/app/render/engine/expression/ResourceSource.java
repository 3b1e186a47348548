// Stand-in for the render engine's variable binding (the engine is not in this tree): no variable
// changes, so its callback is never called.
package app.render.engine.expression;

import app.render.engine.context.RenderContext;

public class ResourceSource {

    public ResourceSource(RenderContext renderContext, String name, String variable, float value,
            ExpressionSource.Callback callback, boolean always) {
    }
}
