/*
 * Carries the user name, auth token and openId from one login event, filled in through setters,
 * and renders them as a single string.
 */
package app.login.core;

import app.sdk.callback.account.MarkerAccountCallback;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

public class LoginResult implements MarkerAccountCallback {

    public String userName;
    public String authToken;
    public String openId;

    public void setUserName(String str) {
        this.userName = str;
    }

    public void setAuthToken(String str) {
        this.authToken = str;
    }

    public void setOpenId(String str) {
        this.openId = str;
    }

    @Override
    public String toString() {
        // Each value is followed by a single quote and the string ends with a closing brace; a
        // null field prints as null.
        return ByteXorDecoder.decode(new byte[]{}, 31) + userName + '\'' + StringDecoder.decode(new byte[]{}, 151) + openId + '\'' + StringDecoder.decode(new byte[]{}, 33) + authToken + '\'' + '}';
    }
}
