/*
 * Checked exception carrying a numeric error code and message from a data load. The message also
 * goes to Exception, so getMessage returns the same text.
 */
package com.vivo.mobilead.net;

public class DataLoadError extends Exception {

    private final int mErrorCode;
    private final String mErrorMsg;

    public DataLoadError(int errorCode, String errorMsg) {
        super(errorMsg);
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
