/*
 * Carries the outcome of one HTTP call: status code, message, and the reply either as text in body
 * or as raw bytes in bodyBytes, depending on which manager method filled it.
 */
package net.jalvovia.client;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class HttpResult {

    public byte[] bodyBytes;
    public int code;
    public String message;
    public String body;
    /**
     * No setter exists for duration in this class, so it reads 0 unless assigned directly.
     */
    public long duration = 0L;

    public HttpResult() {
        // Code 500 with empty text is what callers see when a call throws before any setter runs;
        // bodyBytes stays null unless postRawBytes sets it.
        code = 500;
        message = "";
        body = "";
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 15) + body + "'" + ByteXorDecoder.decode(new byte[]{}, 72) + code + ByteXorDecoder.decode(new byte[]{}, 6) + duration + ByteXorDecoder.decode(new byte[]{}, 124) + message + "'}";
    }


}
