/*
 * Singleton that gathers the device's OAID and VAID advertising identifiers and keeps them in
 * fields for later reads. init stores the application context, and update then picks a source by
 * manufacturer. On a matching brand, IdentifierManager is queried directly for the support flag,
 * both IDs and a status code. Otherwise the MDID SDK is started with a dynamic proxy listener, and
 * DeviceID is asked for the OAID through iGetter; both paths report through callbacks, so the
 * getters return null or defaults until those callbacks have fired.
 */
package com.vivo.mobilead.id.union;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vivo.mobilead.id.third.DeviceID;
import com.vivo.mobilead.id.third.IGetter;
import com.vivo.mobilead.id.vivo.IdentifierManager;

import core.log.LogProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class IdUtil {
    private String vaid;
    private String oaid;
    private int oaidStatus = -1;
    private boolean isSupport = false;
    private Context context;

    private IdUtil() {
    }

    /**
     * Volatile so that the double-checked locking in from() never hands out a reference to a
     * partly built instance.
     */
    private static volatile IdUtil instance;

    public static IdUtil from() {
        if (instance == null) {
            synchronized (IdUtil.class) {
                if (instance == null) {
                    instance = new IdUtil();
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        return oaid;
    }

    public int getOaidStatus() {
        return oaidStatus;
    }

    public String getVaid() {
        return vaid;
    }

    public boolean isSupport() {
        return isSupport;
    }

    /**
     * A null context, or one with no application context, leaves any earlier stored context in
     * place. The vendor path in update reads this field, so init must run first.
     */
    public void init(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                this.context = appContext;
            }
        }
    }

    /**
     * The vendor path ignores this parameter and uses the context stored by init, while the other
     * path uses the parameter. Exceptions from either path are swallowed, leaving the fields as
     * they were.
     */
    public void update(Context context) {
        try {
            if (isVivoPhone()) {
                initVivo();
            } else {
                try {
                    // If any of these three classes is missing, Class.forName throws, InitSdk is
                    // skipped and the error is logged, but DeviceID.getOAID below still runs.
                    Class.forName(StringDecoder.decode(new byte[]{}, 43));
                    Class.forName(StringDecoder.decode(new byte[]{}, 208));
                    Class.forName(StringDecoder.decode(new byte[]{}, 90));
                    // The proxy answers every listener method with null and only ever extracts an
                    // IdSupplier from the arguments.
                    MdidSdkHelper.InitSdk(context, true, (IIdentifierListener) Proxy.newProxyInstance(IIdentifierListener.class.getClassLoader(), new Class[]{IIdentifierListener.class}, new InvocationHandler() {
                        // The supplier arrives as the only argument or as the second of two.
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] objects) throws Throwable {
                            if (objects == null) {
                                return null;
                            }
                            if (objects.length == 1) {
                                getData(objects[0]);
                            } else if (objects.length == 2) {
                                getData(objects[1]);
                            }
                            return null;
                        }

                        // Anything other than an IdSupplier is ignored. If getVAID throws after
                        // getOAID succeeded, oaid is updated and vaid keeps its old value.
                        private void getData(Object data) {
                            if (data instanceof IdSupplier) {
                                IdSupplier supplier = (IdSupplier) data;
                                try {
                                    oaid = supplier.getOAID();
                                    vaid = supplier.getVAID();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }));
                } catch (Throwable e) {
                    LogProxy.error(ByteXorDecoder.decode(new byte[]{}, 74), ByteXorDecoder.decode(new byte[]{}, 0));
                }
                // Its result arrives through iGetter and can overwrite an oaid already stored by
                // the proxy callback; the callback that writes last wins.
                DeviceID.getOAID(context, iGetter);
            }

        } catch (Exception e) {
        }

    }

    private void initVivo() {
        isSupport = IdentifierManager.isSupported(context);
        oaid = IdentifierManager.getOAID(context);
        vaid = IdentifierManager.getVAID(context);
        // oaidStatus changes from its initial -1 only on this path.
        oaidStatus = updateOaidStatus(context);
    }

    private static boolean isVivoPhone() {
        String brand = Build.MANUFACTURER;
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        // Matching is case-insensitive because the manufacturer string is lowercased before both
        // checks.
        return brand.toLowerCase().contains(StringDecoder.decode(new byte[]{}, 203)) || brand.toLowerCase().startsWith(ByteXorDecoder.decode(new byte[]{}, 163));
    }

    /**
     * On success it sets the support flag and stores the OAID, using IdUtil.this because the
     * parameter shadows the field. On error it clears the flag but keeps the previous oaid.
     */
    private IGetter iGetter = new IGetter() {
        @Override
        public void onOAIDGetComplete(String oaid) {
            isSupport = true;
            IdUtil.this.oaid = oaid;
        }

        @Override
        public void onOAIDGetError(Exception error) {
            isSupport = false;
        }
    };

    /**
     * Maps the status string to 1 or 0 when it equals the first or second constant. A null string,
     * any other value or an exception all give 2; for example, a null status fails both equals
     * calls and returns 2.
     */
    private int updateOaidStatus(Context context) {
        int check;
        try {
            String oaidStatusStr = IdentifierManager.getOAIDStatus(context);
            if (StringDecoder.decode(new byte[]{}, 142).equals(oaidStatusStr)) {
                check = 1;
            } else if (ByteXorDecoder.decode(new byte[]{}, 167).equals(oaidStatusStr)) {
                check = 0;
            } else {
                check = 2;
            }
        } catch (Exception e) {
            check = 2;
        }
        return check;
    }
}
