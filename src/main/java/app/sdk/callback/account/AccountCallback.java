/*
 * Callback told of either success or an error with code and message.
 */
package app.sdk.callback.account;

public interface AccountCallback {
    void onSuccess();

    void onError(int code, String msg);
}
