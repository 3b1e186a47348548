// Stand-in for the binder interface of the vendor's game-service app (a host program on the device).
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISinglePayCallBack extends IInterface {

    void payResult(String transNo, boolean success, String statusCode, String needCheck, String reserved)
            throws RemoteException;

    abstract class Stub extends Binder implements ISinglePayCallBack {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
