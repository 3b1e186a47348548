/*
 * A mutable holder for one error-code report. Setters fill source, status, code, reason and
 * request ID, and toJsonObject turns source, status, code and reason into a JSONObject, leaving
 * the request ID out.
 */
package com.vivo.mobilead.db;

import app.text.bytes.codec.strings.StringCipher;
import app.text.bytes.StringDecoder;

import com.vivo.mobilead.util.VADLog;

import org.json.JSONObject;

public class ReportParam {

    private static final String TAG = null;
    private String mCode;
    private String mReason;
    private String mRequestID;
    private String mSource;
    private String mStatus;

    /**
     * 上报上来的错误码状态是成功还是失败
     */
    public interface Status {
        String SUCCESS = null;
        String FAILURE = null;
    }

    public String getCode() {
        return this.mCode;
    }

    public String getReason() {
        return this.mReason;
    }

    public String getRequestID() {
        return this.mRequestID;
    }

    public String getSource() {
        return this.mSource;
    }

    public String getStatus() {
        return this.mStatus;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setReason(String reason) {
        this.mReason = reason;
    }

    public void setRequestID(String requestID) {
        this.mRequestID = requestID;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    /**
     * Code and reason start as "", while source, status and request ID start null. org.json's put
     * drops a key whose value is null, so an unset source or status is absent from the JSON rather
     * than written as null.
     */
    public ReportParam() {
        this.mCode = "";
        this.mReason = "";
    }

    public JSONObject toJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringCipher.decode(new byte[]{}, 7), this.mSource);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 19), this.mStatus);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 155), this.mCode);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 252), this.mReason);
            return jsonObject;
        } catch (Exception e) {
            VADLog.e(StringCipher.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 35) + e);
            return null;
        }
    }
}
