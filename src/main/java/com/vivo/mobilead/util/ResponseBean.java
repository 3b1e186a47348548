/*
 * Holds the outcome of one ad request as a mutable value object: success flag, ids, token, request
 * id, display priority array, numeric code and error text. Every setter returns the same instance
 * so calls can be chained, and each getter reads back exactly what was last set.
 */
package com.vivo.mobilead.util;

public class ResponseBean {

    /**
     * Boxed, so it reads null until set, while code reads 0 and success reads false before any
     * setter runs.
     */
    private Integer mediaSource;
    private boolean success;
    private String id;
    private String token;
    private String reqId;
    private int[] showPriority;
    private int code;
    private String error;

    public ResponseBean setMediaSource(Integer mediaSource) {
        this.mediaSource = mediaSource;
        return this;
    }

    public ResponseBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public ResponseBean setId(String id) {
        this.id = id;
        return this;
    }

    public ResponseBean setToken(String token) {
        this.token = token;
        return this;
    }

    public ResponseBean setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    /**
     * The array reference itself is kept, so later changes the caller makes to that array show
     * through getShowPriority.
     */
    public ResponseBean setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
        return this;
    }

    public ResponseBean setCode(int code) {
        this.code = code;
        return this;
    }

    public ResponseBean setError(String error) {
        this.error = error;
        return this;
    }

    public Integer getMediaSource() {
        return mediaSource;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getReqId() {
        return reqId;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
