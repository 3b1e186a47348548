// Stand-in for the maker's download engine library: hears a task's status changes and sizes.
package com.vivo.ic.dm;

public interface DownloadListener {

    void onDownloadStatusChanged(DownloadInfo info, int status);

    void onDownloadSizeChange(DownloadInfo info, long currentBytes, long totalBytes);
}
