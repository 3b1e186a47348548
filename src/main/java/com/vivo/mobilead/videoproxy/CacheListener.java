/*
 * Receives video cache progress as a file, URL and percentage, plus the source's metadata once it
 * is known.
 */
package com.vivo.mobilead.videoproxy;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);

    void onSourceInfo(SourceInfo sourceInfo);
}
