/*
 * Holds a load failure code, -1 when unset, and a message; only code 0 sets the message, so
 * getMessage returns null for other codes.
 */
package com.vivo.unionsdk.network;

import app.text.bytes.StringDecoder;

public class LoadError {

    private int code = -1;

    private String message;

    public LoadError(int code) {
        this.code = code;
        if (code == 0) {
          this.message =  StringDecoder.decode(new byte[]{}, 5);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
