/*
 * Posts, updates and cancels status-bar notifications keyed by a string tag. Each tag becomes a
 * numeric id through a byte hash, and the id is recorded in notifyIds so later calls by tag can
 * find it. showNotification must run first: it builds a plain or a custom-view notification and
 * keeps its builder, plus remoteViews for the styled kind, in shared fields. updateProgress and
 * onDownloadComplete then edit that most recent builder and repost it under the tag's id. The
 * finished file is kept per tag for getFile. Tapping a notification broadcasts to
 * FileActionReceiver with the ui id, the notification id and the tag.
 */
package app.notification;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.receiver.FileActionReceiver;
import com.yh.emkp.vivo.R;

import java.io.File;
import java.util.HashMap;

public class NotificationHelper {
    /**
     * Maps each tag to its notification id as decimal text; showNotification fills it and the
     * update and cancel methods read it.
     */
    public HashMap<String, String> notifyIds;
    /**
     * Maps each tag to its downloaded file; onDownloadComplete fills it and cancelByKey clears it.
     */
    public HashMap<String, File> files;
    public static NotificationHelper instance;
    public NotificationManager notificationManager;
    /**
     * Builder of the last notification shown; the progress methods change and repost this one
     * builder whatever tag they are given.
     */
    public NotificationCompat.Builder builder;
    public Context context;
    public Notification notification;
    /**
     * Set only by createStyledNotification; while it is non-null, the progress methods edit these
     * views instead of the builder's text and progress bar.
     */
    public RemoteViews remoteViews;
    public int iconRes = R.drawable.lt5;

    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(ByteXorDecoder.decode(new byte[]{}, 2));
        this.context = context;
        notifyIds = new HashMap<>();
        files = new HashMap<>();
    }

    /**
     * Keeps the first context passed in; later contexts are ignored once the instance exists.
     */
    public static NotificationHelper getInstance(Context context) {
        if (null == instance) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void showNotification(String title, String text, String tag, int uiId, int noticeType) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // The same tag always gives the same id, so showing a tag again replaces its earlier
        // notification.
        int notifyId = hashId(tag);
        notifyIds.put(tag, String.valueOf(notifyId));
        // Type 2 uses the custom-view progress layout, type 3 shows nothing, and any other type
        // uses the plain layout. The id is stored before this branch, so a type 3 tag still gets
        // an entry.
        if (noticeType == 2) {
            //提示进度的通知
            builder = createStyledNotification(context, notifyId, title, text, tag, iconRes, uiId);
        } else if (noticeType != 3) {
            builder = createNotification(context, notifyId, title, text, tag, iconRes, uiId);
        } else {
            // 类型3不显示通知
            builder = null;
            // With builder null, the progress methods do nothing until another notification is
            // shown.
            return;
        }
        notification = builder.build();
        // Cancelling first makes notify post a fresh notification instead of updating a visible
        // one with this id.
        cancelNotification(notifyId);
        notificationManager.notify(notifyId, notification);
    }

    /**
     * 取消通知
     */
    public void cancelNotification(int notifyId) {
        if (notificationManager != null) {
            notificationManager.cancel(notifyId);
            notifyIds.remove(String.valueOf(notifyId));
        }
    }

    /**
     * For example, "ab" hashes to 97*16+98 = 1650, so its id is 1650; the int cast keeps the low
     * 32 bits.
     */
    public final int hashId(String tag) {
        long h = hash64(tag.getBytes());
        return (int) (h & 0x00000000FFFFFFFF);
    }

    /**
     * ELF-style hash: each byte shifts in four bits, and any bits at 28 and above are folded back
     * into lower bits and then cleared. The result therefore stays below 2^28 and is never
     * negative.
     */
    public long hash64(byte[] bytes) {
        long h = 0;
        int length = bytes.length;
        for (int i = 0; i < length; ++i) {
            h = (h << 4) + (bytes[i] & 0xff);
            long g = h & ~0xFFFFFFFL;
            if (g != 0) {
                h ^= g >> 24;
                h ^= g;
            }
        }
        return h;
    }

    public final NotificationCompat.Builder createNotification(Context context, int notifyId, String title, String text, String tag, int iconRes, int uiId) {
        Intent actionIntent = new Intent(context, FileActionReceiver.class);
        actionIntent.setAction(ByteXorDecoder.decode(new byte[]{},156));
        actionIntent.putExtra(ByteXorDecoder.decode(new byte[]{},60), uiId);
        actionIntent.putExtra(StringDecoder.decode(new byte[]{},162), notifyId);
        actionIntent.putExtra(StringDecoder.decode(new byte[]{},194), tag);
        // Request code notifyId keeps each notification's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT swaps in the latest extras when the same id is reused.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, notifyId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationChannel channel = null;
        // On Android 8.0 and later, each notification gets its own channel. The channel id is the
        // notification id, the name is the title, and it plays no sound or vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = String.valueOf(notifyId);
            String CHANNEL_NAME = title;
            int importance = NotificationManager.IMPORTANCE_MIN;//不会响动静音乐
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);//参数一频道ID，参数二频道名称用来显示给用户看的
            String CHANNEL_DES = text;
            channel.setDescription(CHANNEL_DES);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
        // The channel id given here must match the channel created above, or the notification is
        // not shown on Android 8.0 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(notifyId))
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(iconRes)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes))
                .setContentIntent(actionPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        return builder;
    }

    public void updateProgress(int result, String tag) {
        if (notificationManager != null && builder != null) {
            if (remoteViews != null) {
                remoteViews.setViewVisibility(R.id.pa9, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.prh, View.GONE);
                // Progress is out of 100; the styled layout shows the bar and hides the text view.
                remoteViews.setProgressBar(R.id.pa9, 100, result, false);
            } else {
                // The plain layout shows the number with a decoded suffix, and from 100 up it
                // shows a decoded completion text instead.
                builder.setContentText(result + StringDecoder.decode(new byte[]{},186));
                builder.setProgress(100, result, false);
                if (result >= 100) {
                    builder.setContentText(StringDecoder.decode(new byte[]{},120));
                }
            }
            // If the tag was never shown, the builder is still changed but nothing is posted.
            String notifyId = notifyIds.get(tag);
            if (!TextUtils.isEmpty(notifyId)) {
                notificationManager.notify(Integer.parseInt(notifyId), builder.build());
            }
        }
    }

    public void onDownloadComplete(File file, String tag) {
        if (notificationManager != null && builder != null) {
            if (remoteViews != null) {
                remoteViews.setViewVisibility(R.id.pa9, View.GONE);
                remoteViews.setTextViewText(R.id.wkn, StringDecoder.decode(new byte[]{},136));
                remoteViews.setViewVisibility(R.id.prh, View.VISIBLE);
                remoteViews.setProgressBar(R.id.pa9, 100, 100, false);

            } else {
                builder.setContentText(StringDecoder.decode(new byte[]{},237));
                builder.setProgress(100, 100, false);
            }
            // Default id used when the tag is empty or unknown; nothing is posted if this id is
            // empty.
            String notifyId = ByteXorDecoder.decode(new byte[]{},131);
            if (notifyIds != null) {
                if (!TextUtils.isEmpty(tag) && notifyIds.containsKey(tag)) {
                    notifyId = notifyIds.get(tag);
                }
            }
            if (!TextUtils.isEmpty(notifyId)) {
                notificationManager.notify(Integer.parseInt(notifyId), builder.build());
            }
            // The file is stored only when a manager and a builder exist, so otherwise getFile
            // returns null for this tag.
            files.put(tag, file);
        }
    }

    public File getFile(String tag) {
        // Returns null for a tag with no completed download, or for one removed by cancelByKey.
        return files.get(tag);
    }

    public final NotificationCompat.Builder createStyledNotification(Context context, int notifyId, String title, String text, String tag, int iconRes, int uiId) {
        // This overwrites the shared remoteViews, so the views of any earlier styled notification
        // are no longer updated.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_style);
        remoteViews.setImageViewResource(R.id.qkk, iconRes);
        remoteViews.setTextViewText(R.id.wkn, title);
        remoteViews.setTextViewText(R.id.prh, text);

        Intent actionIntent = new Intent(context, FileActionReceiver.class);
        actionIntent.setAction(StringDecoder.decode(new byte[]{},99));
        actionIntent.putExtra(StringDecoder.decode(new byte[]{},37), uiId);
        actionIntent.putExtra(StringDecoder.decode(new byte[]{},187), notifyId);
        actionIntent.putExtra(StringDecoder.decode(new byte[]{},231), tag);
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, notifyId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = String.valueOf(notifyId);
            String CHANNEL_NAME = title;
            int importance = NotificationManager.IMPORTANCE_MIN;//不会响动静音乐
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);//参数一频道ID，参数二频道名称用来显示给用户看的
            String CHANNEL_DES = text;
            channel.setDescription(CHANNEL_DES);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(notifyId))
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(iconRes)
                .setWhen(System.currentTimeMillis())
                .setChannelId(String.valueOf(notifyId))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes))
                .setContentIntent(actionPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCustomContentView(remoteViews)
                .setContent(remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setAutoCancel(true);
        return builder;
    }

    /**
     * The file is dropped even when the tag has no id, but nothing happens at all without a
     * manager.
     */
    public void cancelByKey(String tag) {
        if (notificationManager != null) {
            String id = notifyIds.get(tag);
            if (!TextUtils.isEmpty(id)) {
                notificationManager.cancel(Integer.parseInt(id));
                notifyIds.remove(tag);
            }
            files.remove(tag);
        }
    }
}
