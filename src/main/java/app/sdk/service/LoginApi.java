/*
 * Declares registration of a ResultCallback with a login implementation.
 */
package app.sdk.service;

import app.sdk.callback.account.ResultCallback;

public interface LoginApi {
    void addCallback(ResultCallback callback);
}
