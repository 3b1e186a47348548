// Stand-in for the maker's download engine library (only its thread and config helpers are in the tree): one download task, its URL and its file.
package com.vivo.ic.dm;

public class DownloadInfo {

    private final long id;
    private final String title;
    private final String fileName;
    private final String hint;
    private final String uri;
    private volatile long lastMod;

    public DownloadInfo(long id, String title, String fileName, String hint, String uri) {
        this.id = id;
        this.title = title;
        this.fileName = fileName;
        this.hint = hint;
        this.uri = uri;
        this.lastMod = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHint() {
        return hint;
    }

    public String getUri() {
        return uri;
    }

    public long getLastMod() {
        return lastMod;
    }
}
