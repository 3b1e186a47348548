/*
 * Shared singleton reporting a session that is never available and never in local mode, with the
 * fixed version 4771.
 */
package com.vivo.unionsdk.dynamic.client.internal;

public class ClientSession {

    private static final ClientSession INSTANCE = new ClientSession();

    public static ClientSession getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isLocalMode() {
        return false;
    }

    public int getVersion() {
        return 4771;
    }
}
