/*
 * Single-method callback that is handed one token string as its result.
 */
package app.sdk.callback.account;

public interface ResultCallback {
    void onResult(String token);
}
