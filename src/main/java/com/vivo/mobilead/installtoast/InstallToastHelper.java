/*
 * Shows a short toast with an app's label when a package is installed. The toast appears only
 * while toasts are enabled, the host app is in the foreground, and the interval since the last
 * toast has passed. Foreground state comes from activity lifecycle callbacks registered in init: a
 * count of started activities drives onFront, onBackground and isBackground. addReceiver and
 * removeReceiver manage one package-added receiver, which calls showToast, and showToast posts the
 * toast to the UI thread.
 */
package com.vivo.mobilead.installtoast;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.util.MainHandlerManager;
import com.vivo.mobilead.util.VADLog;

public class InstallToastHelper {

    private static final String TAG = "InstallToastHelper";
    private static final InstallToastHelper INSTANCE = new InstallToastHelper();

    /**
     * Volatile, so setShow and setIntervalTime can be called from any thread.
     */
    private volatile boolean mShow;
    private volatile long mIntervalTime;
    /**
     * Written only in showToast, on the thread that delivers the broadcast.
     */
    private long mLastShowTime;
    /**
     * Number of activities started but not yet stopped; zero means the app is in the background.
     * Updated from lifecycle callbacks on the main thread.
     */
    private int mStartedCount;
    private String mTopActivity = "";
    private Application mApplication;
    private BroadcastReceiver mReceiver;
    private AppStatusListener mAppStatusListener;

    public interface AppStatusListener {
        void onFront();

        void onBackground();
    }

    public static InstallToastHelper from() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // Passing the same Application again is a no-op, which prevents registering the callbacks
        // twice and double-counting started activities.
        if (application == null || application == mApplication) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                mTopActivity = activity.getClass().getName();
                // Only the change from 0 to 1 fires onFront. For example, starting a second
                // activity over the first moves the count from 1 to 2 and fires nothing.
                if (++mStartedCount == 1 && mAppStatusListener != null) {
                    mAppStatusListener.onFront();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when a stop arrives without a
                // matching start, such as for an activity started before init. Only the change
                // from 1 to 0 fires onBackground.
                if (mStartedCount > 0 && --mStartedCount == 0 && mAppStatusListener != null) {
                    mAppStatusListener.onBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume also records the top activity, so returning to an activity that is
                // already started is reflected.
                mTopActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setShow(boolean show) {
        mShow = show;
    }

    public void setIntervalTime(long intervalTime) {
        mIntervalTime = intervalTime;
    }

    public void setAppStatusListener(AppStatusListener listener) {
        mAppStatusListener = listener;
    }

    /**
     * True before any activity has started, so toasts stay suppressed until the app first comes to
     * the foreground.
     */
    public boolean isBackground() {
        return mStartedCount == 0;
    }

    public String getTopActivityStr() {
        return mTopActivity;
    }

    public synchronized void addReceiver() {
        // The context captured here, not the one passed to onReceive, is used to look up labels
        // and build the toast.
        final Context context = VivoAdHelper.from().getContext();
        if (mReceiver != null || context == null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (intent.getData() != null) {
                    showToast(context, intent.getData().getSchemeSpecificPart());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        try {
            // The flag-taking registerReceiver overload exists from API 26; earlier releases use
            // the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(mReceiver, filter);
            }
        } catch (Exception e) {
            VADLog.e(TAG, "register install receiver failed", e);
            // Reset on failure so that a later addReceiver call tries registering again.
            mReceiver = null;
        }
    }

    public synchronized void removeReceiver() {
        Context context = VivoAdHelper.from().getContext();
        if (mReceiver != null && context != null) {
            try {
                context.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                VADLog.e(TAG, "unregister install receiver failed", e);
            }
        }
        // Cleared even when unregistering fails or no context is available, so the next
        // addReceiver with a context registers a fresh receiver.
        mReceiver = null;
    }

    private void showToast(final Context context, String packageName) {
        long now = System.currentTimeMillis();
        // Example: with a 3000 ms interval and the last toast at t=10000, an install at t=12000 is
        // dropped and one at t=13000 is shown. mLastShowTime starts at 0, so the first toast
        // passes the interval check.
        if (!mShow || isBackground() || now - mLastShowTime < mIntervalTime) {
            return;
        }
        final CharSequence label;
        try {
            PackageManager pm = context.getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // The time is recorded before posting, so another install that arrives before the toast
        // appears is still throttled.
        mLastShowTime = now;
        MainHandlerManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, label, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
