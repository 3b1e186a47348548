// Stand-in for the binder interface of the vendor's game-service app (a host program on the device).
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IClient extends IInterface {

    void doCommandCallback(int commandKey, String params) throws RemoteException;

    abstract class Stub extends Binder implements IClient {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
