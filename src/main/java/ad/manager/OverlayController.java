/*
 * Contract for an overlay that exposes a session and order, shows, closes, dismisses, loads ad
 * info and reports errors.
 */
package ad.manager;

public interface OverlayController {
    Object getSession();

    int getOrder();

    void show();

    void close();

    void dismiss();

    void load(AdInfo info);

    void ensureLoaded(AdInfo info);

    void notifyError();

    void notifyFailure(AdError error);

    void notifyAction(AdError error);
}
