/*
 * Gets an identifier by binding to a service, waiting for its binder and reading a string through
 * a raw transaction. The connection callback passes the binder to fetchId through a one-slot
 * blocking queue, so fetchId blocks until the service connects. Afterwards the parcels are
 * recycled and the service is unbound, and a failure returns an empty string.
 */
package com.vivo.mobilead.antifraud.device.identifier;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceIdFetcher
extends IdFetcher {
    /**
     * Capacity one, so it carries a single binder from onServiceConnected to the thread waiting in
     * fetchId.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    private final Context context;
    private ServiceConnection serviceConnection = new ServiceConnection(){

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                ServiceIdFetcher.this.binderQueue.put(iBinder);
            }
            catch (InterruptedException e) {}
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public ServiceIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final String fetchId() {
        Intent intent = new Intent();
        intent.setClassName(ByteXorDecoder.decode(new byte[]{}, 82), StringDecoder.decode(new byte[]{}, 76));
        intent.setAction(StringDecoder.decode(new byte[]{}, 250));
        // The calling app's package name goes to the service as an extra under the same key as the
        // action.
        intent.putExtra(StringDecoder.decode(new byte[]{}, 250), this.context.getPackageName());
        if (this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                // Blocks with no timeout until onServiceConnected puts the binder in the queue.
                IBinder iBinder = this.binderQueue.take();
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                String result;
                try {
                    // Reads the identifier string through a raw binder transaction
                    parcel.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 69));
                    // Flags 0 make this a synchronous call, and readException then rethrows any
                    // exception that the remote side wrote into the reply.
                    iBinder.transact(3, parcel, parcel2, 0);
                    parcel2.readException();
                    result = parcel2.readString();
                }
                catch (Throwable e) {
                    // On failure the parcels are still recycled and the service unbound before the
                    // empty string is returned.
                    parcel.recycle();
                    parcel2.recycle();
                    this.context.unbindService(this.serviceConnection);
                    return "";
                }
                parcel.recycle();
                parcel2.recycle();
                this.context.unbindService(this.serviceConnection);
                return result;
            }
            catch (Exception e) {
            }
        }
        return "";
    }

}
