/*
 * Single-method callback that receives an app id string as its result.
 */
package sdk.platform.callback;

public interface WxConfigCallback {
    void onResult(String appId);
}
