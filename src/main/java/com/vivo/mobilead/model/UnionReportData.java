/*
 * Mutable report record with public fields. winSdk and acWinSdk start at -1 rather than 0, and the
 * two-argument constructor fills only posId and reqId.
 */
package com.vivo.mobilead.model;

public class UnionReportData {
    public String reqId;
    public String posId;
    public String token;
    public String adId;
    public String result;
    public String source;
    public String linkErrCode;
    public int winSdk = -1;
    public int acWinSdk = -1;
    public int acAdCount;

    public UnionReportData() {
    }

    public UnionReportData(String posId, String reqId) {
        this.posId = posId;
        this.reqId = reqId;
    }
}
