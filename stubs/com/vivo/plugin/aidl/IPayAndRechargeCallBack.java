// Stand-in for the binder interface of the vendor's game-service app (a host program on the device).
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPayAndRechargeCallBack extends IInterface {

    void rechargeResult(String transNo, boolean success, String statusCode, String needCheck, String reserved)
            throws RemoteException;

    void payResult(String transNo, boolean success, String statusCode, String needCheck, String reserved)
            throws RemoteException;

    abstract class Stub extends Binder implements IPayAndRechargeCallBack {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
