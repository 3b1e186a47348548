// Stand-in for the maker's download engine library: a task list that can be started, queried, paused, resumed and cancelled; each task downloads its URL ("uri") to its file ("_data") on a worker thread and tells the listeners its status and sizes on the main thread.
package com.vivo.ic.dm;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ic.dm.network.HttpConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final List<DownloadInfo> mTasks = new ArrayList<>();
    private final List<Long> mPaused = new ArrayList<>();
    private final List<Long> mRunning = new ArrayList<>();
    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private long mNextId = 1;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return false;
    }

    public void addDownloadListener(DownloadListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized List<DownloadInfo> queryDownloads(String selection, String[] titles, String sortOrder) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : mTasks) {
            if (titles == null || Arrays.asList(titles).contains(info.getTitle())) {
                result.add(info);
            }
        }
        return result;
    }

    public synchronized long start(ContentValues values) {
        long id = mNextId++;
        DownloadInfo info = new DownloadInfo(id, values.getAsString("title"), values.getAsString("_data"),
                values.getAsString("hint"), values.getAsString("uri"));
        mTasks.add(info);
        run(info);
        return id;
    }

    public synchronized void resume(long id) {
        mPaused.remove(id);
        DownloadInfo info = find(id);
        if (info != null && !mRunning.contains(id)) {
            run(info);
        }
    }

    public synchronized void pause(long id) {
        if (!mPaused.contains(id)) {
            mPaused.add(id);
        }
    }

    public synchronized void cancel(long id) {
        mPaused.remove(id);
        for (int i = mTasks.size() - 1; i >= 0; i--) {
            if (mTasks.get(i).getId() == id) {
                mTasks.remove(i);
            }
        }
    }

    private DownloadInfo find(long id) {
        for (DownloadInfo info : mTasks) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    private void run(final DownloadInfo info) {
        mRunning.add(info.getId());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    status = transfer(info);
                } catch (IOException e) {
                    status = Downloads.Impl.STATUS_HTTP_DATA_ERROR;
                }
                synchronized (DownloadManager.this) {
                    mRunning.remove(info.getId());
                    if (find(info.getId()) == null) {
                        return;
                    }
                }
                notifyStatus(info, status);
            }
        });
    }

    private void notifyStatus(final DownloadInfo info, final int status) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : mListeners) {
                    listener.onDownloadStatusChanged(info, status);
                }
            }
        });
    }

    private synchronized boolean isStopped(long id) {
        return mPaused.contains(id) || find(id) == null;
    }

    private int transfer(DownloadInfo info) throws IOException {
        if (info.getUri() == null || info.getFileName() == null) {
            return Downloads.Impl.STATUS_BAD_REQUEST;
        }
        notifyStatus(info, Downloads.Impl.STATUS_RUNNING);
        File file = new File(info.getFileName());
        long done = file.length();
        HttpURLConnection connection = (HttpURLConnection) HttpConnector.getInstance()
                .openConnection(new URL(info.getUri()), null, 0);
        try {
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                return code >= 400 ? code : Downloads.Impl.STATUS_UNHANDLED_HTTP_CODE;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (isStopped(info.getId())) {
                        return Downloads.Impl.STATUS_PAUSED_BY_APP;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long current = done;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (DownloadListener listener : mListeners) {
                                    listener.onDownloadSizeChange(info, current, total);
                                }
                            }
                        });
                    }
                }
            }
            return Downloads.Impl.STATUS_SUCCESS;
        } finally {
            connection.disconnect();
        }
    }
}
