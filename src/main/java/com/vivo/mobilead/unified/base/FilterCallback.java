/*
 * Reports a filter result: ready with a source, failure, or report data.
 */
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.UnionReportData;

public interface FilterCallback {
    void onAdReady(Integer source);

    void onFailed(int code, String msg);

    void onReport(UnionReportData reportData);
}
