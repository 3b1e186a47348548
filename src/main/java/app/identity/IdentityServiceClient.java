package app.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 绑定远程服务，用应用包名和签名摘要查询结果。
 */
public class IdentityServiceClient {

    public static class Holder {
        public static final IdentityServiceClient INSTANCE = new IdentityServiceClient();
    }

    private IdentityServiceClient() {
    }

    public final Object lock = new Object();

    public IdentityService service = null;
    public String packageName = null;
    public String signatureHash = null;

    /**
     * 绑定服务后查询（阻塞等待，不可在主线程调用）
     */
    public synchronized String queryBound(Context context, String salt) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(ByteXorDecoder.decode(new byte[]{}, 26));
        }
        if (service == null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    ByteXorDecoder.decode(new byte[]{}, 112),
                    StringDecoder.decode(new byte[]{}, 111)));
            intent.setAction(ByteXorDecoder.decode(new byte[]{}, 64));
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                synchronized (lock) {
                    try {
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (service != null) {
                try {
                    return queryWithSignature(context, salt);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "";
                }
            }
        } else {
            try {
                return queryWithSignature(context, salt);
            } catch (RemoteException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 查询服务
     */
    public final String queryWithSignature(Context context, String salt) throws RemoteException {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        if (TextUtils.isEmpty(signatureHash)) {
            String hash = null;
            Signature[] signatures = null;
            try {
                signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (null != signatures && signatures.length > 0) {
                // 只取第1个签名
                Signature signature = signatures[0];
                String hashName = StringDecoder.decode(new byte[]{}, 53);
                byte[] hashBytes = signature.toByteArray();
                try {
                    MessageDigest hashMethod = MessageDigest.getInstance(hashName);
                    if (hashMethod != null) {
                        byte[] digest = hashMethod.digest(hashBytes);
                        StringBuilder hasStr = new StringBuilder();
                        for (byte b : digest) {
                            hasStr.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        hash = hasStr.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            signatureHash = hash;
        }
        String queryResult = service.getToken(packageName, signatureHash, salt);
        if (TextUtils.isEmpty(queryResult)) {
            queryResult = "";
        }
        return queryResult;
    }

    public ServiceConnection connection = new ServiceConnection() {
        /**
         * Called when a connection to the Service has been established, with the {@link android.os.IBinder} of the communication channel to the Service.
         *
         * @param name    The concrete component name of the service that has been connected.
         * @param service The IBinder of the Service's communication channel, which you can now make calls on.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IdentityServiceClient.this.service = IdentityService.Stub.asInterface(service);
            synchronized (lock) {
                lock.notify();
            }
        }

        /**
         * Called when a connection to the Service has been lost.
         * This typically happens when the process hosting the service has crashed or been killed.
         * This does not remove the ServiceConnection itself -- this binding to the service will remain active,
         * and you will receive a call to onServiceConnected when the Service is next running.
         *
         * @param name The concrete component name of the service whose connection has been lost.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * 检查目标应用是否已安装
     */
    public boolean isInstalled(Context context) {
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = context.getPackageManager();
            info = manager.getPackageInfo(StringDecoder.decode(new byte[]{}, 63), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return null != info && info.getLongVersionCode() >= 1;
            } else {
                return null != info && info.versionCode >= 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
