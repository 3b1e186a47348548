/*
 * Declares a Binder interface with one remote call, getToken, which sends a package name, a
 * signature string and a random value, and returns a string. Stub.asInterface turns an IBinder
 * into this interface. It returns the local object when the binder lives in the same process, and
 * otherwise wraps the binder in Proxy2, which marshals each call into parcels.
 */
package app.identity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.text.bytes.StringDecoder;

/**
 * 跨进程服务接口
 */
public interface IdentityService extends IInterface {

    String getToken(String appPackage, String appSign, String appRand) throws RemoteException;

    abstract class Stub extends Binder implements IdentityService {
        /**
         * 将Binder转换为接口对象
         */
        public static IdentityService asInterface(IBinder service) {
            if (service == null) {
                return null;
            }
            // A local object is found only when this descriptor matches the one the binder was
            // registered under; otherwise the proxy path below is taken.
            IInterface targetObj = service.queryLocalInterface(StringDecoder.decode(new byte[]{}, 28));
            // 同进程时直接返回本地接口
            if (targetObj != null && (targetObj instanceof IdentityService)) {
                return (IdentityService) targetObj;
            }
            // 跨进程时返回代理
            return new Proxy2(service);
        }

        /**
         * 接口代理类
         */
        public static class Proxy2 implements IdentityService {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getToken(String appPackage, String appSign, String appRand) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    String descriptor = StringDecoder.decode(new byte[]{}, 150);
                    // The interface token goes first so the receiving side can check it against
                    // its descriptor, and the three strings follow in the order the service reads
                    // them.
                    data.writeInterfaceToken(descriptor);
                    data.writeString(appPackage);
                    data.writeString(appSign);
                    data.writeString(appRand);
                    // Code 1 with flags 0 is a blocking two-way call, and readException rethrows
                    // any exception the service wrote into the reply before the result is read.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Both parcels are recycled whether the call returned or threw.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
