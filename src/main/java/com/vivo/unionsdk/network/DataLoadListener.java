/*
 * Receives either a LoadError or a parsed DataResponse when a load ends.
 */
package com.vivo.unionsdk.network;

public interface DataLoadListener {

    void onDataLoadFailed(LoadError error);

    void onDataLoadSucceeded(DataResponse response);
}
