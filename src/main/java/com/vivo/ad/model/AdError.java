/*
 * Carries the details of a failed ad request: a numeric code, a message, an optional request id, a
 * token and an int array of show priorities. An instance is built either empty and filled through
 * setters or through one of the two filled constructors. NativeAd forwards one unchanged to the
 * listener's onNoAD callback.
 */
package com.vivo.ad.model;

public class AdError {
    private int errorCode;
    private String errorMsg;
    private String requestId;
    private String token;
    private int[] showPriority;
    private String adId;
    private String materialsIDs;

    public AdError() {
    }

    /**
     * Delegates to the five-argument constructor with a null requestId, so every field is assigned
     * in one place.
     */
    public AdError(int errorCode, String errorMsg, String token, int[] showPriority) {
        this(errorCode, errorMsg, null, token, showPriority);
    }

    public AdError(int errorCode, String errorMsg, String requestId, String token, int[] showPriority) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.requestId = requestId;
        this.token = token;
        // The array reference is stored as given, so later changes to the caller's array show
        // through getShowPriority.
        this.showPriority = showPriority;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    public void setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
    }

    public String getADID() {
        return adId;
    }

    public String getMaterialsIDs() {
        return materialsIDs;
    }
}
