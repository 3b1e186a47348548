/*
 * Web callbacks plus load finished, close and typed clicks with analysis data.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.ic.webview.WebCallBack;
import com.vivo.mobilead.model.Analysis;

public interface LightComponentsListener extends WebCallBack {
    void onLoadFinish();

    void onClose();

    void commonClick(int clickType, Analysis analysis);
}
