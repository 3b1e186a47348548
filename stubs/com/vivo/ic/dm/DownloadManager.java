// Stand-in for the maker's download engine library: a task list that can be started, queried, paused, resumed and cancelled; it transfers no bytes (its callers name the task columns with hidden strings).
package com.vivo.ic.dm;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final List<DownloadInfo> mTasks = new ArrayList<>();
    private final List<Long> mPaused = new ArrayList<>();
    private long mNextId = 1;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return false;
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
        mTasks.add(new DownloadInfo(id, values.getAsString("title"), values.getAsString("_data"), values.getAsString("hint")));
        return id;
    }

    public synchronized void resume(long id) {
        mPaused.remove(id);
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
}
