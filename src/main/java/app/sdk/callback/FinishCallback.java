/*
 * Single-method callback that is told when some work has finished.
 */
package app.sdk.callback;

public interface FinishCallback {
    void onFinish();
}
