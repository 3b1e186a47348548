/*
 * Receives raw streams; the inherited callback for parsed responses does nothing by default.
 */
package com.vivo.unionsdk.network;

import java.io.InputStream;

public interface StreamDataLoadListener extends DataLoadListener {

    void onDataLoaded(InputStream data);

    @Override
    default void onDataLoadSucceeded(DataResponse response) {
    }
}
