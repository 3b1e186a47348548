/*
 * Callback an overlay view calls when close(1) tears it down.
 */
package app.ads.view;

public interface CloseListener {
    void onClose();
}
