// Stand-in for the binder interface of the vendor's game-service app (a host program on the device).
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAccountCallBack extends IInterface {

    void loginResult(String openId, String authToken, String sessionId) throws RemoteException;

    void loginCancel() throws RemoteException;

    void updateCancel() throws RemoteException;

    abstract class Stub extends Binder implements IAccountCallBack {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
