/*
 * Listener for account login, login cancel, and logout with an integer result code.
 */
package app.sdk.callback.account;

public interface VivoAccountListener {

    void onVivoAccountLogin(String openId, String authToken, String userInfo);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int result);
}
