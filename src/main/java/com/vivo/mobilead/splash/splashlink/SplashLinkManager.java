/*
 * Process-wide registry of SplashLink objects keyed by task key, held in a ConcurrentHashMap so
 * several threads can use it. putLink stamps a key with the current time on the link of an
 * existing task, and does nothing when the task is absent or either key is null. removeTask drops
 * a task and ignores a null key.
 */
package com.vivo.mobilead.splash.splashlink;

import java.util.concurrent.ConcurrentHashMap;

public class SplashLinkManager {

    private static final SplashLinkManager INSTANCE = new SplashLinkManager();

    private final ConcurrentHashMap<String, SplashLink> mTasks = new ConcurrentHashMap<>();

    public static SplashLinkManager getInstance() {
        return INSTANCE;
    }

    public void putLink(String taskKey, String key) {
        if (taskKey == null || key == null) {
            return;
        }
        SplashLink link = mTasks.get(taskKey);
        if (link != null) {
            link.putLink(key, System.currentTimeMillis());
        }
    }

    public void removeTask(String taskKey) {
        if (taskKey != null) {
            mTasks.remove(taskKey);
        }
    }
}
