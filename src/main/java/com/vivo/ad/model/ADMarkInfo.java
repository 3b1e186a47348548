/*
 * Holds per-ad state that is not parsed from JSON: a request ID, a render type and four report
 * flags for show, click, close and feedback. Every value starts as null, 0 or false and changes
 * only through its setter; ADItemData creates one instance per ad and hands it out by reference.
 */
package com.vivo.ad.model;

import java.io.Serializable;

public class ADMarkInfo implements Serializable {
    private String requestID;
    private int renderType;
    /**
     * The four flags are independent plain fields with no synchronization. Setting one leaves the
     * others unchanged, and nothing here resets them.
     */
    private boolean reportShow;
    private boolean reportClick;
    private boolean reportClose;
    private boolean reportFeedback;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public boolean isReportShow() {
        return reportShow;
    }

    public void setReportShow(boolean reportShow) {
        this.reportShow = reportShow;
    }

    public boolean isReportClick() {
        return reportClick;
    }

    public void setReportClick(boolean reportClick) {
        this.reportClick = reportClick;
    }

    public boolean isReportClose() {
        return reportClose;
    }

    public void setReportClose(boolean reportClose) {
        this.reportClose = reportClose;
    }

    public boolean isReportFeedback() {
        return reportFeedback;
    }

    public void setReportFeedback(boolean reportFeedback) {
        this.reportFeedback = reportFeedback;
    }
}
