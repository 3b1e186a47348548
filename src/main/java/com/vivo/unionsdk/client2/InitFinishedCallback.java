/*
 * Runs when client initialization completes. It forwards the event to the callback registered
 * through ClientManager.setInitCallback, if one exists, then stores initCost on the shared
 * stability record and logs the whole record. start is the timestamp taken after the load
 * finished.
 */
package com.vivo.unionsdk.client2;

import app.text.bytes.ByteXorDecoder;

import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.utils.LOG;

public class InitFinishedCallback implements SdkInitCallback {
    public final ClientLoadCallback clientLoadCallback;
    public final long start;

    public InitFinishedCallback(ClientLoadCallback outer, long start) {
        this.clientLoadCallback = outer;
        this.start = start;
    }

    /**
     * 初始化完成：通知已设置的回调并记录耗时
     */
    @Override
    public void onInitFinished() {
        // 执行已设置的初始化回调
        if (ClientManager.getInitCallback(clientLoadCallback.outer) != null) {
            ClientManager.getInitCallback(clientLoadCallback.outer).onInitFinished();
        }
        // 初始化结束耗时
        clientLoadCallback.stabilityRecord.initCost = System.currentTimeMillis() - start;

        LOG.d(ByteXorDecoder.decode(new byte[]{}, 172),
                ByteXorDecoder.decode(new byte[]{}, 21) + String.valueOf(clientLoadCallback.stabilityRecord));
    }
}
