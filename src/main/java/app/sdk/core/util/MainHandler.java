/*
 * A Handler bound to the main looper that passes each received Message to the MessageListeners in
 * its public Vector. The single instance is created when InstanceHolder is first initialised,
 * which the JVM does on first access and only once.
 */
package app.sdk.core.util;

import app.text.bytes.ByteXorDecoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

public class MainHandler extends Handler {

    public final static String TAG = MainHandler.class.getSimpleName();
    public Vector<MessageListener> listeners = new Vector<>();

    public MainHandler() {
        // Binding to the main looper means handleMessage and every listener run on the UI thread,
        // whichever thread sent the message.
        super(Looper.getMainLooper());
        Log.e(TAG, ByteXorDecoder.decode(new byte[]{}, 112));
    }

    public static MainHandler getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With no listeners the message is only logged and otherwise dropped.
        if (getListenerCount() > 0) {
            notifyListeners(msg);
        } else {

            Log.e(TAG, ByteXorDecoder.decode(new byte[]{}, 213));
        }
    }

    // Listeners are notified from the last added to the first.
    public final void notifyListeners(Message msg) {

        // Copying to an array first lets a listener add or remove listeners during dispatch
        // without disturbing this loop.
        Object[] listenerObjs = listeners.toArray();
        for (int i = listenerObjs.length - 1; i >= 0; i--) {
            ((MessageListener) listenerObjs[i]).handleMsg(msg);
        }
    }

    public synchronized int getListenerCount() {
        return listeners.size();
    }

    public interface MessageListener {
        void handleMsg(Message msg);
    }

    public static class InstanceHolder {
        public static final MainHandler INSTANCE = new MainHandler();

        public static MainHandler getInstance() {
            return INSTANCE;
        }
    }
}
