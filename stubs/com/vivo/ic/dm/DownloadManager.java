// Stand-in for the maker's download engine library: a task list that can be queried, paused and cancelled; nothing in the tree starts a task yet.
package com.vivo.ic.dm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final List<DownloadInfo> mTasks = new ArrayList<>();
    private final List<Long> mPaused = new ArrayList<>();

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
