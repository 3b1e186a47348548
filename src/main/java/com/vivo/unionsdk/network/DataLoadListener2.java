package com.vivo.unionsdk.network;

import java.io.InputStream;

public interface DataLoadListener2 extends DataLoadListener {

    void onDataLoaded(InputStream data);

    @Override
    default void onDataLoadSucceeded(DataResponse response) {
    }
}
