// Stand-in for a third-party ad network SDK (com.qq.e): it serves no ad; every load answers "no fill" through its error callback.
package com.qq.e.comm.util;

public class AdError {

    public static final int NO_FILL = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError() {
        this(NO_FILL, "no fill");
    }

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
