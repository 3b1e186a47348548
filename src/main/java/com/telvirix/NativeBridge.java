package com.telvirix;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.util.Log;

public class NativeBridge {
    public static final int RESULT_CODE_0 = 0;
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_2 = 2;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_4 = 4;

    private static ResponseListener listener;

    public static native void FyEdFbegXZcyURbH(int timeout);

    public static void setListener(ResponseListener listener) {
        NativeBridge.listener = listener;
    }

    // Called from native code with the result of a request
    public static void IrhztV(String response, int responseCode, int timeout) {
        ResponseListener current = NativeBridge.listener;
        if (current != null) {
            current.onResponse(response, responseCode, timeout);
        } else {
            Log.e(ByteXorDecoder.decode(new byte[]{}, 1),
                StringDecoder.decode(new byte[]{}, 248));
        }
    }

    public interface ResponseListener {
        void onResponse(String response, int responseCode, int timeout);
    }

    public static native void pRJWLFYlZpw(int errorType, String url, String method, float errorValue, int timeout);

    public static native void tSUsyuPjb(int timeout, int force);

    public static native void mIKQoKkzM(String key, String value);

    public static native void nrUbnyefKlt();
}
