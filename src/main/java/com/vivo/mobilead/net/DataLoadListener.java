/*
 * Callback pair for a data load: a parsed response object on success, or a DataLoadError on
 * failure.
 */
package com.vivo.mobilead.net;

public interface DataLoadListener {

    void onDataLoadSucceeded(Object response);

    void onDataLoadFailed(DataLoadError error);
}
