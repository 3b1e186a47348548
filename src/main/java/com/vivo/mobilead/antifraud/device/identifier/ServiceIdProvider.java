package com.vivo.mobilead.antifraud.device.identifier;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fetches an identifier by binding to a decoded service component and making one raw Binder call.
 * fetchId binds with BIND_AUTO_CREATE, then blocks on binderQueue until onServiceConnected puts
 * the binder there. It then writes a decoded interface token, calls transaction code 3, and reads
 * an exception header and a String from the reply. It returns an empty string when binding fails
 * or the call throws. It must not run on the main thread, because connection callbacks arrive
 * there and take() would wait forever.
 */
public final class ServiceIdProvider extends IdProvider {

    private Context context;
    /**
     * Holds at most one binder, which carries the service from the connection callback to the
     * waiting fetchId.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    public ServiceIdProvider(Context context) {
        this.context = context;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put waits while a binder is already queued and not yet taken.
                binderQueue.put(service);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public final String fetchId() {
        String uniqueId = "";
        Intent intent = new Intent();
        intent.setAction(ByteXorDecoder.decode(new byte[]{}, 59));
        intent.setComponent(new ComponentName(ByteXorDecoder.decode(new byte[]{}, 76),
                StringDecoder.decode(new byte[]{}, 6)));
        boolean bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (bindResult) {
            try {
                // Blocks with no timeout until the service connects.
                IBinder service = binderQueue.take();
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ByteXorDecoder.decode(new byte[]{}, 68));
                    service.transact(3, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply, which skips the
                    // readString and the unbind.
                    reply.readException();
                    uniqueId = reply.readString();
                    context.unbindService(serviceConnection);
                } catch (Throwable e) {
                } finally {
                    // Both parcels go back to the pool whether the call succeeded or threw.
                    data.recycle();
                    reply.recycle();
                }
            } catch (Exception ignored) {
            }
        }
        return uniqueId;
    }
}
