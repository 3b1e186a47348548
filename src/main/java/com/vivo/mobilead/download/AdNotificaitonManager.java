/*
 * Shows one download-progress notification for ads through a single lazily created shared
 * instance. init must run first, because it stores the notification service and context, and
 * showNotification returns early until both are set. The first showNotification call creates the
 * channel (Android O and later) and the builder, and later calls reuse them. Each call refreshes
 * the large icon when a new non-empty icon URL arrives, then reposts under a fixed id so the
 * previous notification is replaced. cancel removes it by that same id.
 */
package com.vivo.mobilead.download;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.util.AssetsTool;
import com.yh.emkp.vivo.R;

public class AdNotificaitonManager {

    /**
     * Volatile so the double-checked locking in from() publishes a fully constructed instance to
     * other threads.
     */
    private static volatile AdNotificaitonManager mInstance = null;

    private NotificationManager mNotificationManager;

    private NotificationChannel mNotificationChannel;

    private Notification.Builder mBuilder;

    private static final String NOTIFICATION_COMMON_CHANNEL_ID = null;
    private static final String NOTIFICATION_SUSPEND_CHANNEL_ID = null;
    /**
     * Shared by notify and cancel, so each update replaces the shown notification and cancel
     * removes exactly that one.
     */
    private static final int NOTIFICATION_ID = 11;

    private String mIconUrl;
    private Bitmap mBitmap;

    private Context mContext;

    private AdNotificaitonManager() {

    }

    /**
     * Checks again inside the class lock so two threads racing on the first call still create only
     * one instance.
     */
    public static AdNotificaitonManager from() {
        if (mInstance == null) {
            synchronized (AdNotificaitonManager.class) {
                if (mInstance == null) {
                    mInstance = new AdNotificaitonManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Does nothing if init has not run yet.
     */
    public void cancel() {
        if (mNotificationManager != null)
            mNotificationManager.cancel(NOTIFICATION_ID);
    }

    public void init(Context context) {

        mNotificationManager = (NotificationManager) context
                .getSystemService(ByteXorDecoder.decode(new byte[]{}, 26));

        mContext = context;
    }

    public void showNotification(float progress, String iconUrl) {
        if (mNotificationManager == null || mContext == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created once and reused. Lights, vibration and sound are turned off so frequent
            // progress updates stay silent.
            if (mNotificationChannel == null) {
                mNotificationChannel = new NotificationChannel(
                        StringDecoder.decode(new byte[]{}, 130),
                        StringDecoder.decode(new byte[]{}, 131), NotificationManager.IMPORTANCE_DEFAULT);
                String description = ByteXorDecoder.decode(new byte[]{}, 70);
                mNotificationChannel.setDescription(description);
                mNotificationChannel.enableLights(false);
                mNotificationChannel.enableVibration(false);
                mNotificationChannel.setSound(null, null);

                mNotificationManager.createNotificationChannel(mNotificationChannel);
            }
        }

        // Built once and updated in place on each call; the pre-O constructor takes no channel id.
        if (mBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new Notification.Builder(mContext, StringDecoder.decode(new byte[]{}, 151));
            } else {
                //noinspection deprecation
                mBuilder = new Notification.Builder(mContext);
            }
            mBuilder.setAutoCancel(false)
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.vivo_module_ad_download)
                    .setPriority(Notification.PRIORITY_DEFAULT);
        }

        // A null or empty URL, or the same URL as before, keeps the cached bitmap instead of
        // loading again.
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.equals(mIconUrl)) {
            mIconUrl = iconUrl;
            mBitmap = MaterialHelper.from().getBitmap(mIconUrl);
        }

        // The large icon is set only while no bitmap is cached; the bundled asset is used when
        // loading by URL gives null.
        if (mBitmap == null) {
            mBitmap = MaterialHelper.from().getBitmap(mIconUrl);
            if (mBitmap == null) {
                // fall back to the bundled asset icon
                mBitmap = AssetsTool.getBitmap(mContext, ByteXorDecoder.decode(new byte[]{}, 49));
            }
            mBuilder.setLargeIcon(mBitmap);
        }


        if (mBuilder != null && mNotificationManager != null) {
            // Progress is truncated to int, so 42.9 shows as 42 in both the title and the bar.
            mBuilder.setContentTitle(ByteXorDecoder.decode(new byte[]{}, 226) + (int) progress
                    + ByteXorDecoder.decode(new byte[]{}, 10));

            // The maximum is 100, so progress is read as a percentage.
            mBuilder.setProgress(100, (int) progress, false);

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

    }

}
