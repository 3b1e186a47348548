/*
 * Shortcuts for posting Runnables to the single MainHandler instance, which runs them on the main
 * looper.
 */
package app.assetloader;

import android.os.Handler;

public class HandlerUtils {

    public static Handler getMainHandler() {
        return HandlerHolder.getHandler();
    }

    public static void post(Runnable r) {
        HandlerHolder.getHandler().post(r);
    }

    public static void postDelayed(Runnable r, long uptimeMillis) {
        // Handler.postDelayed treats this value as a delay in milliseconds from now, not as an
        // absolute uptime.
        HandlerHolder.getHandler().postDelayed(r, uptimeMillis);

    }

    public static class HandlerHolder {
        public static final Handler HANDLER = app.sdk.core.util.MainHandler.getInstance();

        public static Handler getHandler() {
            return HANDLER;
        }
    }
}
