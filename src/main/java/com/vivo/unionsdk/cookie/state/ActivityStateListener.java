/*
 * Declares one callback that takes an integer activity state.
 */
package com.vivo.unionsdk.cookie.state;

public interface ActivityStateListener {

    void onStateChanged(int state);
}
