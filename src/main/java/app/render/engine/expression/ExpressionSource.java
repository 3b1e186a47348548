// Stand-in for the render engine's expression binding (the engine is not in this tree): it evaluates
// nothing, so its callback is never called.
package app.render.engine.expression;

import app.render.engine.context.RenderContext;

public class ExpressionSource {

    public interface Callback {
        void onValueChanged(String name, float value);

        void onSourceChanged(String source);
    }

    public ExpressionSource(RenderContext renderContext, String expression, Callback callback) {
    }
}
