/*
 * Starts client initialisation as a SafetyTask. It takes the ClientManager from the load callback,
 * then passes that manager's loader, SDK client and configs to the loader's init, together with
 * the callback's context, client name and init callback.
 */
package com.vivo.unionsdk.client2;

import com.vivo.unionsdk.utils.SafetyTask;

public class InitRunnable extends SafetyTask {
    public final ClientLoadCallback clientLoadCallback;
    public final InitFinishedCallback initFinishedCallback;

    public InitRunnable(ClientLoadCallback outer, InitFinishedCallback initFinishedCallback) {
        this.clientLoadCallback = outer;
        this.initFinishedCallback = initFinishedCallback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doTask() {
        ClientManager outer = clientLoadCallback.outer;
        ClientManager.getClientLoader(outer).init(ClientManager.getSdkClient(outer), clientLoadCallback.context,
                clientLoadCallback.clientName, ClientManager.getConfigs(outer), initFinishedCallback,
                clientLoadCallback.configInfo.getInitCallback());
    }
}
