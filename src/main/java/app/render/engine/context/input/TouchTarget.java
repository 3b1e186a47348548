// Stand-in for the render engine's touch target (the engine is not in this tree).
package app.render.engine.context.input;

public interface TouchTarget {
    void onTouchDown(float x, float y);

    void onTouchMove(float x, float y);

    void onTouchUp(float x, float y);

    void onTouchCancel(float x, float y);

    boolean isTouchInside(float x, float y);
}
