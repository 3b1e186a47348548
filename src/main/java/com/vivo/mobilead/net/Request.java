/*
 * Base for typed network requests that pair a method, a URL and a listener with subclass-supplied
 * parameters and response parsing. performRequest hands the request to a new HttpExecutor, which
 * reports back through deliveryResponse or deliveryError. Cancelling sets a flag and drops the
 * listener, so later deliveries are silently ignored. Two volatile flags record whether ciphering
 * is wanted and whether it succeeded.
 */
package com.vivo.mobilead.net;

import app.text.bytes.StringDecoder;

import android.os.Handler;

import java.util.Map;

public abstract class Request<T> extends RequestConstants {

    private static final String DEFAULT_PARAMS_ENCODING = null;

    public DataLoadListener mListener;
    private final String mUrl;
    private final int mMethod;
    private boolean mIsCancel = false;
    /**
     * Connect timeout in milliseconds, 10000 unless setConnectTimeout changes it.
     */
    private int mConnectTimeout = 10000;
    private volatile boolean needCiper = false;
    private volatile boolean ciperSuccess = false;

    public Request(int method, String url, DataLoadListener dataLoadListener) {
        mMethod = method;
        mUrl = url;
        mListener = dataLoadListener;
    }

    /**
     * Clearing the listener makes any in-flight result vanish without a callback.
     */
    public void cancel() {
        mIsCancel = true;
        mListener = null;
    }

    /**
     * Reading the field once into a local keeps a concurrent cancel from nulling it between the
     * check and the call.
     */
    public void deliveryError(DataLoadError error) {
        DataLoadListener listener = mListener;
        if (listener != null) {
            listener.onDataLoadFailed(error);
        }
    }

    public void deliveryResponse(T response) {
        DataLoadListener listener = mListener;
        if (listener != null) {
            listener.onDataLoadSucceeded(response);
        }
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }

    public abstract Map<String, String> getParams();

    public int getMethod() {
        return mMethod;
    }

    public String getParamsEncoding() {
        return StringDecoder.decodeString(new byte[]{}, 38);
    }

    public String getUrl() {
        return mUrl;
    }

    public abstract T parseNetworkResponse(DataLoadResponse DataLoadResponse) throws DataLoadError;

    public void performRequest(Handler mHandler) {
        performRequest(mHandler, false);
    }

    /**
     * A cancelled request fails at once with code 40215, without creating an executor. Otherwise
     * each call builds a fresh HttpExecutor and passes checkResp through.
     */
    public void performRequest(Handler mHandler, boolean checkResp) {
        if (mIsCancel) {
            deliveryError(new DataLoadError(40215, StringDecoder.decodeString(new byte[]{}, 154)));
            return;
        }
        HttpExecutor httpExecutor = new HttpExecutor(this, mHandler);
        httpExecutor.performRequest(checkResp);
    }

    public boolean isNeedCiper() {
        return needCiper;
    }

    public void setNeedCiper(boolean needCiper) {
        this.needCiper = needCiper;
    }

    public boolean isCiperSuccess() {
        return ciperSuccess;
    }

    public void setCiperSuccess(boolean ciperSuccess) {
        this.ciperSuccess = ciperSuccess;
    }
}
