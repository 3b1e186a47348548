/*
 * A singleton that obtains the app's channel string, caches it in ChannelStore, sends it to the
 * server, and answers registered ChannelInfoCallback listeners on the main thread. init loads the
 * cached value or starts ChannelReader, and loadChannelInfo starts a network read. Both routes
 * deliver their result to onReadResult. Listeners wait in a list until a load is accepted, then
 * are answered at once when channelStatus is 1, or after a DataRequester check. init must run
 * first, because loadChannelInfo does nothing while context is null.
 */
package com.vivo.unionsdk.channel;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.dynamic.client.internal.ClientSession;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.utils.LOG;
import com.vivounion.ic.channelreader.NetChannelReader;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChannelInfoManager implements ChannelInfoCallback {

    /**
     * channelLoaded marks that a load result has been accepted; onReadResult ignores results while
     * it is set, and loadChannelInfo clears it before a new read.
     */
    private AtomicBoolean channelLoaded = new AtomicBoolean(false);
    /**
     * Set while a network read is in progress, so repeated loadChannelInfo calls do not start a
     * second read.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    private Context context;
    /**
     * Becomes 1 after a DataRequester status of 1 or a restored saved status; while it is 1,
     * notifications deliver channelInfo itself.
     */
    private int channelStatus = 0;
    private String channelInfo;
    private String pendingResult = null;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A Vector, so each add, get and clear is synchronized. Listeners are removed after every
     * notification.
     */
    private List<ChannelInfoCallback> callbacks = new Vector<ChannelInfoCallback>();

    public static interface ReadCallback {
        /**
         * 请求结果回调
         *
         * @param status 状态
         * @param data   响应数据
         */
        void onRequestResult(final int status, String data);
    }

    private ChannelInfoManager() {
    }

    /**
     * INSTANCE is created when the holder class is first initialized, which the JVM does once and
     * thread-safely.
     */
    public static class InstanceHolder {
        private static final ChannelInfoManager INSTANCE = new ChannelInfoManager();

        public static ChannelInfoManager getInstance() {
            return INSTANCE;
        }
    }

    public static ChannelInfoManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    /**
     * Keeps the application context so the singleton does not hold on to an Activity. An empty
     * cache starts ChannelReader with this object as callback; otherwise the load counts as done
     * and the saved status is restored.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        channelInfo = ChannelStore.getInstance(this.context).getChannelInfo();
        if (TextUtils.isEmpty(channelInfo)) {
            ChannelReader.readChannel(this.context, this);
        } else {
            LOG.d(ByteXorDecoder.decode(new byte[]{}, 89), ByteXorDecoder.decode(new byte[]{}, 162));
            channelLoaded.set(true);
            channelStatus = ChannelStore.getInstance(this.context).getChannelStatus();
        }
    }

    /**
     * The callback is always queued first. Before a load is accepted it just waits until
     * onReadResult calls requestChannelInfo.
     */
    public void addCallback(ChannelInfoCallback callback) {
        callbacks.add(callback);
        if (channelLoaded.get()) {
            if (channelStatus == 1) {
                // With status 1, notifyCallbacks replaces the passed data with channelInfo.
                notifyCallbacks(pendingResult);
            } else {
                requestChannelInfo();
            }
        } else {
            LOG.d(ByteXorDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 161));
        }
    }

    /**
     * With no channel string, listeners receive "". Otherwise the response status maps 0 to 2,
     * maps 1 to 1 and saves it, and maps anything else to 0 and reports it. For example, status 5
     * resets channelStatus to 0 and reports "5".
     */
    private void requestChannelInfo() {
        if (TextUtils.isEmpty(channelInfo)) {
            notifyCallbacks(null);
            return;
        }
        DataRequester.requestData(context.getPackageName(), channelInfo, new ReadCallback() {
            @Override
            public void onRequestResult(int status, String data) {
                switch (status) {
                    case 0:
                        channelStatus = 2;
                        break;
                    case 1:
                        channelStatus = 1;
                        ChannelStore.getInstance(context).setChannelStatus(1);
                        break;
                    default:
                        channelStatus = 0;
                        PayReporter.reportWithParams(context, ByteXorDecoder.decode(new byte[]{}, 6), new String[]{String.valueOf(status)});
                        break;
                }
                notifyCallbacks(data);
            }
        });
    }

    /**
     * Does nothing when the channel is already known, init has not run, or a read is in progress.
     */
    public void loadChannelInfo() {
        if (!TextUtils.isEmpty(channelInfo)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (requesting.get()) {
            // 请求中，不再重复请求
            return;
        }
        // Clearing channelLoaded lets onReadResult accept the coming result.
        channelLoaded.set(false);
        requesting.set(true);
        NetChannelReader.getChannelInfo(context, context.getPackageName(), this);
    }

    @Override
    public void onReadResult(String result) {
        // Cleared first, so loadChannelInfo can retry even if this result is ignored.
        requesting.set(false);
        LOG.d(ByteXorDecoder.decode(new byte[]{}, 225), StringDecoder.decode(new byte[]{}, 54) + callbacks.size());
        if (channelLoaded.get()) {
            // 已加载过一次数据，不需要更新
            LOG.d(StringDecoder.decode(new byte[]{}, 9), StringDecoder.decode(new byte[]{}, 176));
            return;
        }
        channelLoaded.set(true);
        // The result, which may be empty, is saved as is. An empty value skips the server send,
        // and waiting listeners then get "".
        channelInfo = result;
        ChannelStore.getInstance(context).saveChannelInfo(channelInfo);

        sendChannelInfoToServer();
        // The DataRequester check runs only when listeners are waiting.
        if (callbacks.size() > 0) {
            requestChannelInfo();
        }
    }

    private void sendChannelInfoToServer() {
        // Skipped when the channel is empty or the session is in local mode.
        if (!TextUtils.isEmpty(channelInfo) && !ClientSession.getInstance().isLocalMode()) {
            SendChannelInfoCommand cmd = new SendChannelInfoCommand();
            cmd.setParams(this.channelInfo);
            CommandClient.getInstance().sendCommandToServer(this.context.getPackageName(), cmd);
            LOG.d(ByteXorDecoder.decode(new byte[]{}, 33), StringDecoder.decode(new byte[]{}, 201) + channelInfo);
        }
    }

    /**
     * Posts to the main looper, so listeners run on the UI thread whatever thread calls this.
     * Inside run, null data becomes "", and channelStatus is read when run executes, not when it
     * is posted.
     */
    private void notifyCallbacks(final String data) {
        if (callbacks.size() == 0) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String str = (data == null ? "" : data);
                if (channelStatus == 1) {
                    str = channelInfo;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onReadResult(str);
                }
                callbacks.clear();
                LOG.d(StringDecoder.decode(new byte[]{}, 226), ByteXorDecoder.decode(new byte[]{}, 45) + str);
            }
        });

    }
}
