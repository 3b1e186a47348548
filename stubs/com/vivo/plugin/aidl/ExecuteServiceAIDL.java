// Stand-in for the binder interface of the vendor's game-service app (a host program on the device).
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ExecuteServiceAIDL extends IInterface {

    void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack,
            int orientation, ISinglePayCallBack singlePayCallBack) throws RemoteException;

    void registerClient(IClient client, String packageName, String appId, int clientFlag, int sdkVersion)
            throws RemoteException;

    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;

    void doCommand(int commandKey, String jsonArg, String packageName, int sdkVersion) throws RemoteException;

    boolean checkApkAbility(String ability, String arg1, String arg2) throws RemoteException;

    abstract class Stub extends Binder implements ExecuteServiceAIDL {

        public static ExecuteServiceAIDL asInterface(IBinder binder) {
            // Generated AIDL code wraps a binder from another process in a proxy, but this stub
            // returns null for it.
            return binder instanceof ExecuteServiceAIDL ? (ExecuteServiceAIDL) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
