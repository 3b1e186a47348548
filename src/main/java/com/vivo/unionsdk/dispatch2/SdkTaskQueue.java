/*
 * Holds calls made to the SDK and replays them on the UI thread against the SDK client. init
 * stores the client, posts its initSdk call and then starts draining; enqueue adds a MethodInvoker
 * and tries to drain. Draining does nothing while the client is null, so calls enqueued before
 * init wait in the queue until init runs.
 */
package com.vivo.unionsdk.dispatch2;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;

import com.vivo.unionsdk.client2.ClientManager;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class SdkTaskQueue {
    private ISdkClient sdkClient;
    /**
     * Bounded to 100 entries; when it is full, offer returns false and the invoker is dropped.
     */
    private ArrayBlockingQueue<MethodInvoker> taskQueue = new ArrayBlockingQueue<>(100);

    public void init(ISdkClient sdkClient2, Context context, String appId, Map<String, String> config, SdkInitCallback initCallback, InitCallback reportCallback) {
        this.sdkClient = sdkClient2;
        // The initSdk task is posted before the first drain is started.
        postInit(context, appId, config, initCallback, reportCallback);
        processQueue();
    }

    private void postInit(Context context, String appId, Map<String, String> config, SdkInitCallback initCallback, InitCallback reportCallback) {
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                try {
                    LOG.d(StringDecoder.decode(new byte[]{66, 51, 99, 101, 87, 106, 78, 65, 77, 70, 69, 108, 82, 105, 53, 76, 79, 81, 61, 61, 10}, 70), ByteXorDecoder.decode(new byte[0], 121));
                    SdkTaskQueue.this.sdkClient.initSdk(context, appId, config, initCallback, reportCallback);
                } catch (Throwable throwable) {
                    LOG.e(ByteXorDecoder.decode(new byte[0], 126), StringDecoder.decode(new byte[0], 9));
                    ClientManager.getInstance().getProxyClient().onCrash(throwable);
                }
            }
        });
    }

    public void enqueue(MethodInvoker invoker) {
        this.taskQueue.offer(invoker);
        processQueue();
    }

    private void processQueue() {
        LOG.d(ByteXorDecoder.decode(new byte[0], 154), ByteXorDecoder.decode(new byte[0], 234));
        // An empty queue has nothing to run, and a null client means init has not stored one yet.
        if (!this.taskQueue.isEmpty() && this.sdkClient != null) {
            LOG.d(ByteXorDecoder.decode(new byte[0], 102), ByteXorDecoder.decode(new byte[0], 132));
            ThreadUtils.runOnUiThread(new SafetyTask() {
                @Override
                public void doTask() {
                    // Re-checked because another posted drain may already have taken the last
                    // entry.
                    if (!SdkTaskQueue.this.taskQueue.isEmpty()) {
                        ((MethodInvoker) SdkTaskQueue.this.taskQueue.poll()).invoke(SdkTaskQueue.this.sdkClient);
                    }
                    // Each task runs one invoker and then schedules the next, so the queue empties
                    // one call per UI task and the chain stops once it is empty.
                    SdkTaskQueue.this.processQueue();
                }
            });
        }
    }
}
