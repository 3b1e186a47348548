/*
 * Carries the result of a request: URL, message, numeric code, body text and a secure flag. A
 * Builder collects the values and the constructor copies them field by field. Afterwards, url and
 * body can still be replaced through their setters, while code, message and secure keep their
 * built values.
 */
package app.net.model;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class StatusReply {

    public String url;
    public String message;
    /**
     * -1 means no code was set; the Builder starts at the same value, so a build without setCode
     * keeps -1.
     */
    public int code = -1;
    public String body;
    public boolean secure = false;

    public void setUrl(String url) {
        this.url = url;
    }


    public String getUrl() {
        return url;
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

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isSecure() {
        return secure;
    }


    @Override
    public String toString() {
        // Code and secure print as bare values, while each string field is followed by a single
        // quote.
        return ByteXorDecoder.decode(new byte[]{}, 114) + code +
                ByteXorDecoder.decode(new byte[]{}, 176) + message + '\'' +
                ByteXorDecoder.decode(new byte[]{}, 3) + secure +
                StringDecoder.decode(new byte[]{}, 79) + url + '\'' +
                ByteXorDecoder.decode(new byte[]{}, 233) + body + '\'' +
                '}';
    }

    static public class Builder {

        public String url;
        public String message;
        public int code = -1;
        /**
         * No Builder method assigns body, so it copies over as null unless the field is set
         * directly; setBody on the built reply can fill it later.
         */
        public String body;
        public boolean secure = false;

        public StatusReply build() {
            return new StatusReply(this);
        }


        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }
    }


    public StatusReply(Builder builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.secure = builder.secure;
        this.url = builder.url;
        this.body = builder.body;
    }
}
