/*
 * Mutable record of one report request, carrying the target URL, origin and ad metadata, plus
 * bookkeeping for persistence. DBManager assigns rowID and restores createTime through
 * package-private setters; callers set the other fields freely. buildUrl is a static helper that
 * appends URL-encoded query parameters to a base address.
 */
package com.vivo.mobilead.db;

import android.net.Uri;

import com.vivo.mobilead.model.Constants;

import java.util.Map;

public class ReportData {

    /**
     * -1 marks a record that is not stored yet; DBManager treats any negative id as absent.
     */
    private long rowID = -1;
    private final String url;
    private final String cfrom;
    private String reqID;
    private String posID;
    private String sourceAppend;
    private String resultDetails;
    private String adCoop;
    private String pageSrc;
    private int retryTimes;
    private int isThirdReport;
    private int level;
    private int biddingPrice;
    /**
     * Defaults to construction time; rows reloaded from the database replace it with the stored
     * value.
     */
    private long createTime = System.currentTimeMillis();
    private Constants.AdEventType reportType;

    public ReportData(String url) {
        // The origin defaults to the empty string rather than null.
        this(url, "");
    }

    public ReportData(String url, String cfrom) {
        this.url = url;
        this.cfrom = cfrom;
    }

    /**
     * Entries with a null key or value are skipped, and pairs follow the map's iteration order.
     * '?' is used for the first pair only if the base has none yet. Example: base "a?x=1" with {k:
     * "v w"} gives "a?x=1&k=v%20w"; a null base with the same map gives "?k=v%20w".
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        if (params != null) {
            boolean first = builder.indexOf("?") < 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                builder.append(first ? '?' : '&').append(Uri.encode(entry.getKey())).append('=')
                        .append(Uri.encode(entry.getValue()));
                first = false;
            }
        }
        return builder.toString();
    }

    public long getRowID() {
        return rowID;
    }

    /**
     * Package-private, so only the db package can bind a record to a table row.
     */
    void setRowID(long rowID) {
        this.rowID = rowID;
    }

    public String getUrl() {
        return url;
    }

    public String getCfrom() {
        return cfrom;
    }

    public String getReqID() {
        return reqID;
    }

    public void setReqID(String reqID) {
        this.reqID = reqID;
    }

    public String getPosID() {
        return posID;
    }

    public void setPosID(String posID) {
        this.posID = posID;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public void setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
    }

    public String getResultDetails() {
        return resultDetails;
    }

    public void setResultDetails(String resultDetails) {
        this.resultDetails = resultDetails;
    }

    public String getAdCoop() {
        return adCoop;
    }

    public void setAdCoop(String adCoop) {
        this.adCoop = adCoop;
    }

    public String getPageSrc() {
        return pageSrc;
    }

    public void setPageSrc(String pageSrc) {
        this.pageSrc = pageSrc;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getIsThirdReport() {
        return isThirdReport;
    }

    public void setIsThirdReport(int isThirdReport) {
        this.isThirdReport = isThirdReport;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getBiddingPrice() {
        return biddingPrice;
    }

    public void setBiddingPrice(int biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Constants.AdEventType getReportType() {
        return reportType;
    }

    public void setReportType(Constants.AdEventType reportType) {
        this.reportType = reportType;
    }

    @Override
    public String toString() {
        // Prints only the row id, origin, retry count and URL.
        return "ReportData{rowID=" + rowID + ", cfrom=" + cfrom + ", retryTimes=" + retryTimes + ", url=" + url + "}";
    }
}
