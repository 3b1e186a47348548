/*
 * Remembers the latest install view and the latest close button and dialog through weak
 * references, so these views can still be garbage collected.
 */
package app.vivo.ad.helper;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class AdViewUtils {

    /**
     * Both record methods write this one slot, so a banner view replaces a button view and the
     * reverse. Each slot starts as an empty reference, so get() returns null rather than failing.
     */
    private static WeakReference<View> sInstallView = new WeakReference<>(null);
    private static WeakReference<Button> sCloseButton = new WeakReference<>(null);
    private static WeakReference<Dialog> sDialog = new WeakReference<>(null);

    public static void recordBtnInstallView(View installView) {
        sInstallView = new WeakReference<>(installView);
    }

    public static void recordBannerInstallView(View installView) {
        sInstallView = new WeakReference<>(installView);
    }

    public static void recordUnifiedDialog(Button closeButton, Dialog dialog) {
        sCloseButton = new WeakReference<>(closeButton);
        sDialog = new WeakReference<>(dialog);
    }
}
