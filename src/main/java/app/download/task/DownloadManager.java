/*
 * Queues file downloads as WorkManager jobs run by DownloadWorker and routes TaskInfo events back
 * to per-task listeners. enqueue records per-URL flags and fills in a key; enqueueWork then
 * derives a target file and a task id from the URL and submits unique work tagged with that id.
 * TaskInfo events from the default EventBus arrive on the main thread and reach the listener
 * registered for their task id. Tasks can be cancelled by id or by URL, the latter also clearing
 * matching map entries.
 */
package app.download.task;

import app.assetloader.SpUtils;
import app.assetloader.LogUtils;
import app.notification.NotificationHelper;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadManager {
    public static DownloadManager instance;

    public Context context;
    /**
     * Requests by task id; an entry is replaced on re-enqueue and removed only by cancelByKey.
     */
    public HashMap<Long, DownloadRequest> requests;
    public HashMap<Long, TaskListener> listeners;
    /**
     * Keyed by request URL, not by the request's key field.
     */
    public HashMap<String, Boolean> keepFileByKey;
    public HashMap<String, Boolean> overwriteByKey;

    public interface TaskListener {
        void onTaskEvent(TaskInfo taskInfo);
    }

    public static class DownloadRequest {
        public String url;
        public String key;
        /**
         * An empty directory means the cache path; by default a download uses one thread at
         * priority 1.
         */
        public String directory = "";
        public int priority = 1;
        public int threads = 1;
        public boolean keepFile;
        public boolean overwrite;
        public String extraData = "";


        public DownloadRequest(String url) {
            this.url = url;
        }

        /**
         * Static accessors read a request's fields; the instance setters return this for chaining.
         */
        public static String getExtraData(DownloadRequest request) {
            return request.extraData;
        }

        public static boolean isOverwrite(DownloadRequest request) {
            return request.overwrite;
        }

        public static String getUrl(DownloadRequest request) {
            return request.url;
        }

        public static boolean isKeepFile(DownloadRequest request) {
            return request.keepFile;
        }

        public static String getKey(DownloadRequest request) {
            return request.key;
        }

        public static int getThreads(DownloadRequest request) {
            return request.threads;
        }

        public static String getDirectory(DownloadRequest request) {
            return request.directory;
        }

        public static int getPriority(DownloadRequest request) {
            return request.priority;
        }

        public DownloadRequest setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public DownloadRequest setKey(String key) {
            this.key = key;
            return this;
        }

        public DownloadRequest setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DownloadRequest setKeepFile(boolean keepFile) {
            this.keepFile = keepFile;
            return this;
        }

        public DownloadRequest setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        public DownloadRequest setThreads(int threads) {
            this.threads = threads;
            return this;
        }
    }

    public DownloadManager(Context context) {
        this.context = context;
        this.requests = new HashMap<>();
        this.keepFileByKey = new HashMap<>();
        this.overwriteByKey = new HashMap<>();
        this.listeners = new HashMap<>();
        // Registering lets onMessageEvent receive TaskInfo events from the default bus.
        EventBus.getDefault().register(this);
    }

    /**
     * Lazily created without locking; only the first caller's context is kept.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);

        }
        return instance;
    }

    public long enqueue(DownloadRequest request) {
        // A null request queues nothing and returns 0.
        long i = 0;
        if (request != null) {
            String url = DownloadRequest.getUrl(request);
            keepFileByKey.put(url, DownloadRequest.isKeepFile(request));
            overwriteByKey.put(url, DownloadRequest.isOverwrite(request));
            if (TextUtils.isEmpty(DownloadRequest.getKey(request))) {
                // A missing key becomes the current time in milliseconds, as a string.
                request.setKey(String.valueOf(System.currentTimeMillis()));
            }
            i = enqueueWork(request);
        }
        return i;
    }

    public final void cancelTask(long taskId) {
        // Matches the tag enqueueWork adds; the request entry stays in place.
        WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(taskId));
        if (listeners != null && listeners.containsKey(taskId)) {
            listeners.remove(taskId);
        }
    }

    public final long enqueueWork(DownloadRequest request) {
        long taskId = 0;

        String key = DownloadRequest.getKey(request);
        String parentFile = DownloadRequest.getDirectory(request);
        String url = DownloadRequest.getUrl(request);

        String fileName = "";

        // The file name stays empty unless the URL contains a marker string; it is then cut after
        // the last separator, and if none is found lastIndexOf gives -1 and the whole URL is kept.
        if (url.indexOf(StringDecoder.decode(new byte[]{}, 53)) != -1)
            fileName = url.substring(
                    url.lastIndexOf(ByteXorDecoder.decode(new byte[]{}, 184)) + 1);

        // A regex replace then strips matching text from the name.
        if (fileName.contains(StringDecoder.decode(new byte[]{}, 120)))
            fileName = fileName.replaceAll(ByteXorDecoder.decode(new byte[]{}, 172), "");

        LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 20) + fileName);

        File targetFile = TextUtils.isEmpty(parentFile) ?
                new File(getCachePath(context), fileName) :
                new File(parentFile, fileName);
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }


        // hash64 is cut to its low 32 bits, e.g. low bits 0xFFFFFFFF give id -1; the id depends
        // only on the URL, not on key or directory.
        int hashCode = (int) (NotificationHelper.getInstance(context).hash64(url.getBytes()));

        // The 32-bit hash is sign-extended into the task id
        taskId = hashCode;

        // Re-queuing a known id cancels its old work and drops its listener, so a listener has to
        // be registered after this call returns.
        if (requests.containsKey(taskId)) {
            cancelTask(taskId);
        }
        requests.put(taskId, request);

        // The work's input data carries the URL, target path, task id, overwrite, threads,
        // priority, keepFile, key and extra data.
        Data downloadWorkData = new Data.Builder()
                .putString(ByteXorDecoder.decode(new byte[]{}, 128), url)
                .putString(ByteXorDecoder.decode(new byte[]{}, 235), targetFile.getPath())
                .putLong(StringDecoder.decode(new byte[]{}, 7), taskId)
                .putBoolean(ByteXorDecoder.decode(new byte[]{}, 1), DownloadRequest.isOverwrite(request))
                .putInt(StringDecoder.decode(new byte[]{}, 33), DownloadRequest.getThreads(request))
                .putInt(ByteXorDecoder.decode(new byte[]{}, 121), DownloadRequest.getPriority(request))
                .putBoolean(StringDecoder.decode(new byte[]{}, 13), DownloadRequest.isKeepFile(request))
                .putString(StringDecoder.decode(new byte[]{}, 199), key)
                .putString(StringDecoder.decode(new byte[]{}, 142), DownloadRequest.getExtraData(request))
                .build();
        // The id serves as both tag and unique work name; under KEEP, an enqueue whose name still
        // has unfinished work is ignored.
        OneTimeWorkRequest oneTimeDownloadRequest =
                new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .addTag(String.valueOf(taskId))
                        .setInputData(downloadWorkData)
                        .build();
        WorkManager.getInstance(context)
                .enqueueUniqueWork(String.valueOf(taskId), ExistingWorkPolicy.KEEP, oneTimeDownloadRequest);

        // Stores the newest task id, replacing the previous one.
        SpUtils.putString(ByteXorDecoder.decode(new byte[]{}, 208), ByteXorDecoder.decode(new byte[]{}, 67), String.valueOf(taskId));

        return taskId;
    }

    public final String getCachePath(@NonNull Context context) {
        File file = context.getExternalCacheDir();
        // External cache is preferred, internal cache is the fallback, and a fixed suffix is
        // appended.
        return (file == null ? context.getCacheDir().getPath() : file.getPath()) + StringDecoder.decode(new byte[]{}, 157);
    }

    public void registerListener(long taskId, TaskListener listener) {
        // Replaces any listener already held for that id.
        listeners.put(taskId, listener);
    }

    /**
     * Events for ids without a listener are dropped, and a listener stays registered after
     * delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskInfo taskInfo) {
        if (taskInfo != null) {
            TaskListener listener = listeners.get(taskInfo.getTaskId());
            if (listener != null) {
                listener.onTaskEvent(taskInfo);
            }
        }
    }

    /**
     * key is compared with request URLs; the first match supplies the task id, and with no match
     * it stays 0 and tag "0" is cancelled.
     */
    public void cancelByKey(String key) {
        // An IllegalArgumentException from any step below is swallowed, ending the cleanup early.
        try {
            long taskId = 0;
            String url;
            if (requests != null) {
                for (long l : requests.keySet()) {
                    url = DownloadRequest.getUrl(requests.get(l));
                    if (!TextUtils.isEmpty(url) && key.equals(url)) {
                        taskId = l;
                        break;
                    }
                }
            }
            // NotificationHelper.cancelByKey runs only when the URL was queued with overwrite set.
            if (overwriteByKey != null && overwriteByKey.containsKey(key) && overwriteByKey.get(key)) {
                NotificationHelper.getInstance(context).cancelByKey(key);
            }
            WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(taskId));
            if (listeners != null && listeners.containsKey(taskId)) {

                listeners.remove(taskId);
            }
            if (requests != null && requests.containsKey(taskId)) {

                requests.remove(taskId);
            }
            if (keepFileByKey != null && keepFileByKey.containsKey(key)) {

                keepFileByKey.remove(key);
            }
            if (overwriteByKey != null && overwriteByKey.containsKey(key)) {

                overwriteByKey.remove(key);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }
}
