/*
 * Receives the result of an asynchronous client load, stores the loaded client on the shared
 * ClientManager, records the load time, reports the outcome and then posts the rest of
 * initialization to the UI thread. The fields hold what ClientManager.init knew when loading
 * began, so the callback can finish that work later on.
 */
package com.vivo.unionsdk.client2;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

public class ClientLoadCallback implements ClientLoader.ClientCallback {
    public final ClientLoader loader;
    public final ClientManager outer;
    public final StabilityReporter.Record stabilityRecord;
    public final Context context;
    public final String clientName;
    public final long start;
    public final VivoConfigInfo configInfo;

    public ClientLoadCallback(ClientManager outer, ClientLoader loader, StabilityReporter.Record stabilityRecord, long start, Context context, String clientName, VivoConfigInfo configInfo) {
        this.outer = outer;
        this.loader = loader;
        this.stabilityRecord = stabilityRecord;
        this.start = start;
        this.context = context;
        this.clientName = clientName;
        this.configInfo = configInfo;
    }

    @Override
    public void onClientReady(ISdkClient client, int code) {
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 12),
                ByteXorDecoder.decode(new byte[]{}, 64) + client.getClass().getClassLoader());
        // Storing the client first means later proxy calls stop logging the missing-client
        // warning, and getClientClassLoader switches to the loader of this client's class.
        ClientManager.setSdkClient(outer, client);
        ClientManager.setLoadedClient(outer, loader.getClient());
        // start is taken in ClientManager.init before connect, so a start of 1000 ms and a ready
        // time of 1350 ms give a loadCost of 350.
        stabilityRecord.loadCost = System.currentTimeMillis() - start;
        // 上报加载结果
        long loadFinishTimestamp = System.currentTimeMillis();
        StabilityReporter.report(context, code, stabilityRecord);
        // The timestamp is taken before reporting, so the initCost that InitFinishedCallback
        // computes includes the report and the UI-thread hop.
        InitFinishedCallback initFinishedCallback = new InitFinishedCallback(this, loadFinishTimestamp);
        ThreadUtils.runOnUiThread(new InitRunnable( this, initFinishedCallback));
    }
}
