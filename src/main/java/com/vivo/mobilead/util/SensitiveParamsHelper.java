/*
 * Caches device and network identifiers for the ad SDK in one shared SensitiveParams object.
 * Public getters return the cached value. When the value is empty, they either run the matching
 * private init method on the caller's thread or post a message to a background HandlerThread. Each
 * init method keeps its own attempt counter and lock object, so a value is fetched a limited
 * number of times no matter how many threads ask. Getters return "" in place of null, so callers
 * get a string even after every attempt has failed.
 */
package com.vivo.mobilead.util;

import app.text.bytes.StringDecoder;
import app.text.bytes.ByteXorDecoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.id.union.IdUtil;
import com.vivo.mobilead.manager.VivoAdHelper;
import com.vivo.mobilead.model.SensitiveParams;
import com.vivo.mobilead.unified.base.annotation.RequiresApi;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only one instance exists; the private constructor is reached only through the nested holder
 * class, so the JVM creates it lazily and thread-safely on the first from() call.
 */
public class SensitiveParamsHelper {
    public static final int DEFAULT_INT = -1;
    /**
     * Attempt cap for most identifiers; once a counter reaches 3, later getters return whatever is
     * cached, even if it is empty.
     */
    private static final int MAX_GET_COUNT = 3;
    /**
     * Attempt cap for IP and location; these are tried once per process.
     */
    private static final int MIN_GET_COUNT = 1;
    /**
     * One counter per identifier; each counter counts fetch attempts, successful or not, and is
     * never reset.
     */
    private final AtomicInteger mMacAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mIpAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mAndroidIdAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mLocationAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mIdAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mUaAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mImeiAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mMncmccAtomicInteger = new AtomicInteger(0);
    private final AtomicInteger mCarrierAtomicInteger = new AtomicInteger(0);
    /**
     * Zero-length arrays used only as monitors, one per identifier, so fetches of different
     * identifiers do not block each other.
     */
    private final byte[] mMacByte = new byte[0];
    private final byte[] mIpByte = new byte[0];
    private final byte[] mAndroidIdByte = new byte[0];
    private final byte[] mLocationByte = new byte[0];
    private final byte[] mIdByte = new byte[0];
    private final byte[] mUaByte = new byte[0];
    private final byte[] mImeiByte = new byte[0];
    private final byte[] mMncmccByte = new byte[0];
    private final byte[] mCarrierByte = new byte[0];
    /**
     * API level 29, the level from which IMEI, carrier and MNC/MCC are no longer collected here.
     */
    private final static int ANDROID_Q = 29;
    private Handler mHandler;
    /**
     * Shared cache written by the init methods (possibly on the handler thread) and read by the
     * getters.
     */
    private SensitiveParams mSensitiveParams = new SensitiveParams();
    /**
     * Taken from VivoAdHelper when the singleton is built; it may be null until init(Context)
     * supplies one.
     */
    private Context mContext = VivoAdHelper.from().getContext();

    /**
     * The first call constructs the instance, which also starts its handler thread.
     */
    public static SensitiveParamsHelper from() {
        return SensitiveParamsHelperHolder.INSTANCE;
    }

    private void initAndroidId() {
        if (null == mContext) {
            return;
        }
        // Lock-free fast path: skips synchronizing once the cap is reached.
        if (mAndroidIdAtomicInteger.get() >= MAX_GET_COUNT) {
            return;
        }
        synchronized (mAndroidIdByte) {
            // The counter is checked again under the lock, so racing threads cannot exceed the
            // cap. Trace: calls 1–3 raise it to 1, 2, 3 and each fetches; a fourth sees 3 on the
            // fast path and returns.
            if (mAndroidIdAtomicInteger.incrementAndGet() <= MAX_GET_COUNT) {
                String androidId = Settings.System.getString(mContext.getContentResolver(),
                        StringDecoder.decode(new byte[]{}, 252));
                // May store null; getAndroidId then reports "" and retries on its next call until
                // the cap is reached.
                mSensitiveParams.setAndroidId(androidId);
            }
        }
    }

    private void initCarrier() {
        // Collected only on API 23–28; checkSelfPermission below needs API 23.
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (mCarrierAtomicInteger.get() >= MAX_GET_COUNT) {
            return;
        }
        if (mContext == null) {
            return;
        }
        // A result of -1 is PackageManager.PERMISSION_DENIED; a denied permission returns without
        // using up an attempt.
        if (-1 == mContext.checkSelfPermission(
                ByteXorDecoder.decode(new byte[]{}, 144))) {
            return;
        }
        synchronized (mCarrierByte) {
            if (mCarrierAtomicInteger.incrementAndGet() <= MAX_GET_COUNT) {
                // A subscriber id that matches none of the prefixes leaves this "", so the next
                // getCarrier call tries again.
                String carrier = "";
                try {
                    TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(ByteXorDecoder.decode(new byte[]{}, 150));
                    String op = telMgr == null ? null : telMgr.getSubscriberId();
                    // An empty or unavailable subscriber id maps to its own label rather than to
                    // "".
                    if (TextUtils.isEmpty(op)) {
                        carrier = ByteXorDecoder.decode(new byte[]{}, 55);
                    } else if (op.startsWith(StringDecoder.decode(new byte[]{}, 43))
                            || op.startsWith(StringDecoder.decode(new byte[]{}, 214))) {
                        carrier = StringDecoder.decode(new byte[]{}, 170);
                    } else if (op.startsWith(StringDecoder.decode(new byte[]{}, 223))) {
                        carrier = StringDecoder.decode(new byte[]{}, 50);
                    } else if (op.startsWith(ByteXorDecoder.decode(new byte[]{}, 150))) {
                        carrier = StringDecoder.decode(new byte[]{}, 162);
                    }
                    // Any exception from the telephony service skips this store but still consumes
                    // the attempt.
                    mSensitiveParams.setCarrier(carrier);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void initId() {
        if (null == mContext) {
            return;
        }
        if (mIdAtomicInteger.get() >= MAX_GET_COUNT) {
            return;
        }
        synchronized (mIdByte) {
            if (mIdAtomicInteger.incrementAndGet() <= MAX_GET_COUNT) {
                // Copies OAID, VAID and status from IdUtil, which may not have resolved them yet.
                mSensitiveParams.setOaid(IdUtil.from().getOaid());
                mSensitiveParams.setVaid(IdUtil.from().getVaid());
                mSensitiveParams.setOaidStatus(IdUtil.from().getOaidStatus());
                // If OAID is still empty, IdUtil is asked to refresh, so a later attempt (at most
                // three in all) can pick it up.
                if (TextUtils.isEmpty(mSensitiveParams.getOaid())) {
                    IdUtil.from().update(mContext);
                }
            }
        }
    }

    private void initImei() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (mImeiAtomicInteger.get() >= MAX_GET_COUNT) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (-1 == mContext.checkSelfPermission(ByteXorDecoder.decode(new byte[]{}, 237))) {
            return;
        }
        synchronized (mImeiByte) {
            if (mImeiAtomicInteger.incrementAndGet() <= MAX_GET_COUNT) {
                // Collected only on API 23–28 with the permission granted, like the carrier.
                mSensitiveParams.setImei(SystemUtils.getImei(mContext));
            }
        }
    }

    private void initIp() {
        // Single attempt: if no suitable address is found the first time, getIp returns "" for the
        // rest of the process.
        if (mIpAtomicInteger.get() >= MIN_GET_COUNT) {
            return;
        }
        synchronized (mIpByte) {
            if (mIpAtomicInteger.incrementAndGet() <= MIN_GET_COUNT) {
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    // Goes through every interface and takes IPv4 addresses that are not equal to
                    // the decoded excluded address.
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!(inetAddress instanceof Inet6Address) && inetAddress != null && !StringDecoder.decode(new byte[]{}, 1).equals(inetAddress.getHostAddress())) {
                                mSensitiveParams.setIp(inetAddress.getHostAddress());
                                // The break leaves only this interface's address loop; a later
                                // interface with a matching address overwrites the value, so the
                                // last such interface wins.
                                break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void initLocation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (mLocationAtomicInteger.get() >= MIN_GET_COUNT) {
            return;
        }
        if (mContext == null) {
            return;
        }
        // Collection goes ahead if either permission check passes.
        if (mContext.checkSelfPermission(ByteXorDecoder.decode(new byte[]{}, 79)) != PackageManager.PERMISSION_GRANTED &&
                mContext.checkSelfPermission(ByteXorDecoder.decode(new byte[]{}, 79)) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        synchronized (mLocationByte) {
            // Only one location attempt per process; ADSDKLocationHelper is initialized with the
            // context before it is read.
            if (mLocationAtomicInteger.incrementAndGet() <= MIN_GET_COUNT) {
                ADSDKLocationHelper.getInstance().init(mContext);
                String location = ADSDKLocationHelper.getInstance().getLocationInfo();
                mSensitiveParams.setLocation(location);
            }
        }
    }

    private void initMac() {
        if (mMacAtomicInteger.get() >= MAX_GET_COUNT) {
            return;
        }
        if (mContext == null) {
            return;
        }
        synchronized (mMacByte) {
            if (mMacAtomicInteger.incrementAndGet() <= MAX_GET_COUNT) {
                // MacUtil does the lookup; the result, even empty, is cached and retried up to the
                // cap.
                String mac = MacUtil.getMac(mContext);
                mSensitiveParams.setMac(mac);
            }
        }
    }

    private void initMncmcc() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (mMncmccAtomicInteger.get() >= MAX_GET_COUNT) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (-1 == mContext.checkSelfPermission(ByteXorDecoder.decode(new byte[]{}, 201))) {
            return;
        }
        synchronized (mMncmccByte) {
            if (mMncmccAtomicInteger.incrementAndGet() <= MAX_GET_COUNT) {
                try {
                    // A null manager throws inside the try, and that attempt is spent silently.
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(StringDecoder.decode(new byte[]{}, 178));
                    String imsi = telephonyManager.getSubscriberId();
                    // The first three digits of the subscriber id are the MCC, the next two the MNC
                    if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5) {
                        // Worked example: subscriber id "12345678" gives "123", then the decoded
                        // separator, then "45".
                        mSensitiveParams.setMncmcc(imsi.substring(0, 3) + ByteXorDecoder.decode(new byte[]{}, 214) + imsi.substring(3, 5));
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    private void initUa() {
        if (mUaAtomicInteger.get() >= MAX_GET_COUNT) {
            return;
        }
        if (mContext == null) {
            return;
        }
        synchronized (mUaByte) {
            if (mUaAtomicInteger.incrementAndGet() <= MAX_GET_COUNT) {
                // Called from getUa only through message 7, so it runs on the handler thread, not
                // the caller's.
                String ua = WebSettings.getDefaultUserAgent(mContext);
                mSensitiveParams.setUa(ua);
            }
        }
    }

    // Returns true when the IMEI still has to be fetched
    private boolean isValidImei(String imei) {
        // Also true when the cached IMEI equals the decoded sentinel value, so that value is
        // fetched again like an empty one.
        return TextUtils.isEmpty(imei) || StringDecoder.decode(new byte[]{}, 81).equals(imei);
    }

    public String getAndroidId() {
        String androidId = mSensitiveParams.getAndroidId();
        // An empty cache triggers a synchronous fetch, subject to the attempt cap.
        if (TextUtils.isEmpty(androidId)) {
            initAndroidId();
        } else {
            mSensitiveParams.setAndroidId(androidId);
        }
        return mSensitiveParams.getAndroidId() == null ? "" : mSensitiveParams.getAndroidId();
    }

    public String getCarrier() {
        // Returns "" on API 29+ without touching the cache or the counter.
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return "";
        }
        String carrier = mSensitiveParams.getCarrier();
        if (TextUtils.isEmpty(carrier)) {
            initCarrier();
        } else {
            mSensitiveParams.setCarrier(carrier);
        }
        return mSensitiveParams.getCarrier() == null ? "" : mSensitiveParams.getCarrier();
    }

    public int getConnectType() {
        if (null != mContext) {
            // Without a context, 0 is reported.
            return NetUtils.getNetType(mContext);
        } else {
            return 0;
        }
    }

    public String getImei() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return "";
        }
        String imei = mSensitiveParams.getImei();
        // isValidImei returns true when a fetch is still needed, so an empty or sentinel IMEI
        // triggers initImei.
        if (isValidImei(imei)) {
            initImei();
        } else {
            mSensitiveParams.setImei(imei);
        }
        return mSensitiveParams.getImei() == null ? "" : mSensitiveParams.getImei();
    }

    public String getIp() {
        // Unlike the other getters, this only triggers initIp on empty; after the single attempt
        // it only reads the cache.
        if (TextUtils.isEmpty(mSensitiveParams.getIp())) {
            initIp();
        }
        return mSensitiveParams.getIp() == null ? "" : mSensitiveParams.getIp();
    }

    public String getLocationInfo() {
        if (TextUtils.isEmpty(mSensitiveParams.getLocation())) {
            initLocation();
        }

        return mSensitiveParams.getLocation() == null ? "" : mSensitiveParams.getLocation();
    }

    public String getMac() {
        String mac = mSensitiveParams.getMac();
        if (TextUtils.isEmpty(mac)) {
            initMac();
        } else {
            mSensitiveParams.setMac(mac);
        }
        return mSensitiveParams.getMac() == null ? "" : mSensitiveParams.getMac();
    }

    public String getMncmcc() {
        if (Build.VERSION.SDK_INT >= ANDROID_Q) {
            return "";
        }
        String mncmcc = mSensitiveParams.getMncmcc();
        if (TextUtils.isEmpty(mncmcc)) {
            initMncmcc();
        } else {
            mSensitiveParams.setMncmcc(mncmcc);
        }
        return mSensitiveParams.getMncmcc() == null ? "" : mSensitiveParams.getMncmcc();
    }

    /**
     * Reads IdUtil directly on the caller's thread; only when that yields no OAID is the capped
     * initId posted as message 3.
     */
    public String getOaid() {
        String oaid = mSensitiveParams.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            mSensitiveParams.setOaid(IdUtil.from().getOaid());
            mSensitiveParams.setVaid(IdUtil.from().getVaid());
            mSensitiveParams.setOaidStatus(IdUtil.from().getOaidStatus());
            if (TextUtils.isEmpty(mSensitiveParams.getOaid())) {
                // Asynchronous: the current call still returns "", and a later call sees any value
                // initId stores.
                mHandler.sendEmptyMessage(3);
            }
        } else {
            mSensitiveParams.setOaid(oaid);
        }
        return mSensitiveParams.getOaid() == null ? "" : mSensitiveParams.getOaid();
    }

    /**
     * No fetch is triggered; the status is only as fresh as the last getOaid or initId.
     */
    public int getOaidStatus() {
        return mSensitiveParams.getOaidStatus();
    }

    public String getUa() {
        String ua = mSensitiveParams.getUa();
        if (TextUtils.isEmpty(ua)) {
            // The user agent is built on the handler thread, so the first call returns "" and
            // later calls return the cached string.
            mHandler.sendEmptyMessage(7);
        } else {
            mSensitiveParams.setUa(ua);
        }
        return mSensitiveParams.getUa() == null ? "" : mSensitiveParams.getUa();
    }

    public String getVaid() {
        // VAID is filled only as a side effect of getOaid or initId; it is never fetched from
        // here.
        return mSensitiveParams.getVaid() == null ? "" : mSensitiveParams.getVaid();
    }

    /**
     * A null context keeps the existing one, but IdUtil.init still receives the null.
     */
    public void init(Context context) {
        if (context != null) {
            mContext = context;
        }
        IdUtil.from().init(context);
    }

    private SensitiveParamsHelper() {
        try {
            // The background thread that runs every init posted through mHandler, off the caller's
            // thread.
            HandlerThread thread = new HandlerThread(ByteXorDecoder.decode(new byte[]{}, 167));
            thread.start();
            // 1: collect everything, 3: ids only, 7: user agent only
            mHandler = new Handler(thread.getLooper(), new Handler.Callback() {
                @RequiresApi(api = 23)
                @Override
                public boolean handleMessage(Message msg) {
                    // Message 1 runs every initializer in sequence; each one still applies its own
                    // version, permission and attempt checks.
                    switch (msg.what) {
                        case 1:
                            initImei();
                            initMac();
                            initIp();
                            initCarrier();
                            initMncmcc();
                            initLocation();
                            initAndroidId();
                            initId();
                            initUa();
                            break;
                        case 3:
                            initId();
                            break;
                        case 7:
                            initUa();
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });
        } catch (Exception ignored) {
        }
    }

    public static class SensitiveParamsHelperHolder {

        /**
         * Created when the holder class is first loaded, which happens on the first from() call.
         */
        private static final SensitiveParamsHelper INSTANCE = new SensitiveParamsHelper();

        private SensitiveParamsHelperHolder() {
        }

    }

}
