/*
 * Callback interface that hands one SocialResult to onResult.
 */
package app.lifecycle;

import sdk.platform.callback.SocialResult;

public interface ResultCallback {
    void onResult(SocialResult result);
}
