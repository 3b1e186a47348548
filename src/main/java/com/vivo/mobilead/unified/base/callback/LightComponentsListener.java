package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.Analysis;

public interface LightComponentsListener {
    void onProgressChanged(int progress);

    void onLoadFinish();

    void onClose();

    void commonClick(int clickType, Analysis analysis);
}
