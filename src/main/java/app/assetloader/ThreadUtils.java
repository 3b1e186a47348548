/*
 * Runs a Runnable inline on the main looper's thread; otherwise passes it to HandlerUtils.post.
 */
package app.assetloader;

import android.os.Looper;

public class ThreadUtils {
    public static void runOnMainThread(Runnable runnable) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            runnable.run();
        } else {
            HandlerUtils.post(runnable);
        }
    }

}
