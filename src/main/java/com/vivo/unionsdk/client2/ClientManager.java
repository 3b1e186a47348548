/*
 * Holds the SDK-wide state: application context, configuration map, loaded client, init callback
 * and activity tracker. Callers use a dynamic proxy of ISdkClient. Each proxy call is wrapped as a
 * MethodInvoker and put on an SdkTaskQueue instead of being run directly, so calls made before the
 * real client exists are still queued. init prepares configuration, tracking and HTTPS hostname
 * checking, then starts a ClientLoader whose ClientLoadCallback fills in mClient and
 * mLoadedClient. loadClient later hands mLoadedClient and the config map to the queue. Static
 * accessors let the helper classes in this package read and write the private state.
 */
package com.vivo.unionsdk.client2;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.dispatch2.MethodInvoker;
import com.vivo.unionsdk.dispatch2.SdkTaskQueue;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.cookie.SdkSwitch;
import com.vivo.unionsdk.lifecycle.ActivityTracker;
import com.vivo.unionsdk.dynamic.stability.ExceptionReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.pay.PayReporter;
import com.vivo.unionsdk.receiver.SdkEnvGuard;
import com.vivo.unionsdk.ssl.CertHostnameVerifier;
import com.vivo.unionsdk.utils.DoubleCallInterceptor;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ClientManager {

    /**
     * sBlockedMethods lists method names the proxy may drop on a repeated call. sRestricted lists
     * names that trigger a device-id fetch before queuing. Because sRestricted copies
     * sBlockedMethods first, every blocked name is also restricted.
     */
    private static final Set<String> sBlockedMethods = new HashSet<>();
    private static final Set<String> sRestricted = new HashSet<>();
    static {
        sBlockedMethods.add(ByteXorDecoder.decode(new byte[]{}, 34));
        sBlockedMethods.add(ByteXorDecoder.decode(new byte[]{}, 241));
        sBlockedMethods.add(ByteXorDecoder.decode(new byte[]{}, 199));
        sRestricted.addAll(sBlockedMethods);
        sRestricted.add(ByteXorDecoder.decode(new byte[]{}, 82));
        sRestricted.add(ByteXorDecoder.decode(new byte[]{}, 244));
        sRestricted.add(ByteXorDecoder.decode(new byte[]{}, 29));
    }
    /**
     * Holder-class idiom: the instance is built on the first get() call, and class initialization
     * by the JVM runs that only once.
     */
    public static class SingletonHolder {
        private static final ClientManager S_INSTANCE = new ClientManager();

        public static ClientManager get() {
            return S_INSTANCE;
        }
    }

    private Context mContext;
    private ActivityTracker mActivityTracker;
    private ISdkClient mProxyClient;
    private ISdkClient mClient;
    private ISdkClient mLoadedClient;
    private SdkInitCallback mInitCallback;
    private final Map<String, String> mConfigs = new HashMap<>();
    /**
     * Stays 1 until init copies the app type from the config. The proxy passes it to SdkSwitch.
     */
    private int mAppType = 1;
    /**
     * Base check that the installed verifier delegates to for hosts not on the block string.
     */
    private final HostnameVerifier hostnameVerifier = new CertHostnameVerifier(false);
    private final SdkTaskQueue mClientLoader = new SdkTaskQueue();

    private ClientManager() {
        mActivityTracker = new ActivityTracker();
    }

    public static ClientManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Both getters return the live static sets, so callers that modify them change the proxy's
     * behaviour.
     */
    public static Set getRestricted() {
        return sRestricted;
    }

    public static Set getBlockedMethods() {
        return sBlockedMethods;
    }

    /**
     * Created on the first call. init calls this so the proxy exists before loading starts.
     */
    public ISdkClient getProxyClient() {
        if (mProxyClient == null) {
            mProxyClient = createProxyClient();
        }
        return mProxyClient;
    }

    /**
     * Before a client is loaded, returns this class's own loader. Afterwards it returns the loader
     * that defined the loaded client's class.
     */
    public ClassLoader getClientClassLoader() {
        if (mClient == null) {
            return ClientManager.class.getClassLoader();
        } else {
            return mClient.getClass().getClassLoader();
        }
    }

    /**
     * Every proxied call returns null. The real work runs later from the queue, and no result
     * flows back to the caller.
     */
    private ISdkClient createProxyClient() {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // A blocked method is dropped only when DoubleCallInterceptor.intercept returns
                // true for its generic signature. Otherwise it is queued like any other call.
                if (getBlockedMethods().contains(method.getName())) {
                    if (DoubleCallInterceptor.intercept(method.toGenericString())) {
                        String str = StringDecoder.decode(new byte[]{}, 237) + method.toGenericString();
                        LOG.e(StringDecoder.decode(new byte[]{}, 94), str);
                        return null;
                    }
                }
                String str1 = StringDecoder.decode(new byte[]{}, 63)
                        + method.toGenericString() + StringDecoder.decode(new byte[]{}, 144) + Helpers.isDynamicEnv();
                LOG.d(ByteXorDecoder.decode(new byte[]{}, 227), str1);
                String methodName = method.getName();
                // One specific method name reconfigures SdkSwitch with privacy passed as true,
                // keeping the app type already stored.
                if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 14), methodName)) {
                    SdkSwitch.getInstance().configure(true, getAppType(ClientManager.this));
                }
                // For restricted names, device ids are requested before the call is queued.
                if (getRestricted().contains(method.getName())) {
                    MiitIds.getDeviceAvalidIds(getContext(ClientManager.this));
                }
                // 调用先入队，由客户端加载后执行
                MethodInvoker invoker = new MethodInvoker(method, args);
                // The call is queued whether or not a client is loaded yet. A null client only
                // produces a warning.
                getClientLoader(ClientManager.this).enqueue(invoker);
                ISdkClient client = getSdkClient(ClientManager.this);
                if (null == client) {
                    String str2 = StringDecoder.decode(new byte[]{}, 59)
                            + method.toGenericString();
                    LOG.w(ByteXorDecoder.decode(new byte[]{}, 84), str2);
                }
                return null;
            }
        };

        return (ISdkClient) Proxy.newProxyInstance(ClientManager.class.getClassLoader(),
                new Class[]{ISdkClient.class},
                handler);
    }

    /**
     * Order matters here. ConfigManager is initialized before applyHostnameVerifier reads its
     * cache, the proxy is created before loading begins, and connect is handed a callback carrying
     * the record and start time.
     */
    public void init(Context context, String clientName, VivoConfigInfo configInfo) {
        SdkEnvGuard.verifySdkInterfaces();
        ConfigManager.getInstance().init(context);
        StabilityReporter.Record record = new StabilityReporter.Record();
        long start = System.currentTimeMillis();
        mContext = context.getApplicationContext();
        ExceptionReporter.getInstance().start(context);
        // The tracker is null after getActivityInfos, so a later init skips registration.
        if (mActivityTracker != null) {
            mActivityTracker.register(context);
        }
        configInfo.appendToMap(mConfigs);
        mAppType = configInfo.getAppType();
        SdkSwitch.getInstance().configure(configInfo.isPassPrivacy(), configInfo.getAppType());
        // 创建代理
        getProxyClient();
        applyHostnameVerifier(context);
        ClientLoader loader = new ClientLoader();
        loader.connect(context, new ClientLoadCallback(this, loader, record, start, context, clientName, configInfo), configInfo.getAppType());
        // totalCost covers only the time spent in init until connect returns. loadCost is filled
        // in separately by the callback.
        record.totalCost = System.currentTimeMillis() - start;
    }

    /**
     * 设置回调，这里只是记录
     */
    public void setInitCallback(SdkInitCallback callback) {
        // Only stored here. InitFinishedCallback reads it when client initialization completes, so
        // it must be set before then to be invoked.
        mInitCallback = callback;
    }

    public void putConfig(String key, String string) {
        mConfigs.put(key, string);
    }

    /**
     * Passes mLoadedClient, which is null until ClientLoadCallback has run, together with the
     * merged config map. The inline callback only logs, and the caller's own callback from
     * configInfo is passed as a separate argument.
     */
    public void loadClient(Context context, String clientName, VivoConfigInfo configInfo) {
        configInfo.appendToMap(mConfigs);
        mClientLoader.init(mLoadedClient, context, clientName, mConfigs, new SdkInitCallback() {
            @Override
            public void onInitFinished() {
                LOG.i(ByteXorDecoder.decode(new byte[]{}, 50),
                        StringDecoder.decode(new byte[]{}, 64));
            }
        }, configInfo.getInitCallback());
    }

    public void reportEvent(Context context, String pkgName, String action) {
        // Builds four parameters: a fixed entry, the package, the action, and a flag. The flag
        // takes one of two values depending on whether pkgName equals one fixed name.
        HashMap<String, String> params = new HashMap<>();
        params.put(ByteXorDecoder.decode(new byte[]{}, 108), ByteXorDecoder.decode(new byte[]{}, 40));
        params.put(ByteXorDecoder.decode(new byte[]{}, 195), pkgName);
        params.put(StringDecoder.decode(new byte[]{}, 133), action);
        params.put(StringDecoder.decode(new byte[]{}, 94), TextUtils.equals(ByteXorDecoder.decode(new byte[]{}, 101), pkgName) ? StringDecoder.decode(new byte[]{}, 209) : StringDecoder.decode(new byte[]{}, 49));
        PayReporter.reportWithDeviceInfo(params, context);
    }

    /**
     * One-shot: unregisters the tracker, takes its collected infos and discards it. Later calls
     * get an empty SparseArray, and init no longer registers a tracker.
     */
    public SparseArray<ActivityInfo> getActivityInfos(Context context) {
        if (mActivityTracker == null) {
            return new SparseArray<>();
        }

        mActivityTracker.unregister(context);
        SparseArray<ActivityInfo> infos = mActivityTracker.getActivityInfos();
        mActivityTracker = null;
        return infos;
    }

    /**
     * Static accessors used by ClientLoadCallback, InitFinishedCallback and the proxy handler to
     * reach private fields.
     */
    public static ISdkClient getSdkClient(ClientManager cm) {
        return cm.mClient;
    }

    public static Context getContext(ClientManager cm) {
        return cm.mContext;
    }

    public static SdkInitCallback getInitCallback(ClientManager cm) {
        return cm.mInitCallback;
    }

    public static SdkTaskQueue getClientLoader(ClientManager cm) {
        return cm.mClientLoader;
    }

    public static Map getConfigs(ClientManager cm) {
        return cm.mConfigs;
    }

    public static int getAppType(ClientManager cm) {
        return cm.mAppType;
    }

    /**
     * Both setters return the value just assigned.
     */
    public static ISdkClient setSdkClient(ClientManager cm, ISdkClient client) {
        return cm.mClient = client;
    }

    public static ISdkClient setLoadedClient(ClientManager cm, ISdkClient client) {
        return cm.mLoadedClient = client;
    }

    public static HostnameVerifier getHostnameVerifier(ClientManager cm) {
        return cm.hostnameVerifier;
    }

    /**
     * Replaces the process-wide default HttpsURLConnection verifier only when one cached value
     * differs from a fixed value and a second cached value contains the app's package name. Any
     * exception is logged and leaves the default untouched.
     */
    private void applyHostnameVerifier(Context context) {
        try {
            if (TextUtils.equals(ConfigManager.getInstance().getCacheValue(StringDecoder.decode(new byte[]{}, 195), ByteXorDecoder.decode(new byte[]{}, 155)),
                    ByteXorDecoder.decode(new byte[]{}, 248))) {
                return;
            }
            if (!ConfigManager.getInstance().getCacheValue(StringDecoder.decode(new byte[]{}, 201), "").contains(context.getPackageName())) {
                return;
            }
            // Read once, so later cache changes are not seen by this verifier. Matching is
            // substring containment: a block string of "a.example.com" also rejects the host
            // "example.com".
            final String blackHosts = ConfigManager.getInstance().getCacheValue(ByteXorDecoder.decode(new byte[]{}, 59), "");
            HostnameVerifier verifier = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    // 命中黑名单的域名直接拒绝，其余交给默认校验
                    if (TextUtils.isEmpty(blackHosts) || !blackHosts.contains(s)) {
                        try {
                            // An exception from the base verifier counts as a failed check rather
                            // than propagating.
                            return getHostnameVerifier(ClientManager.this).verify(s, sslSession);
                        } catch (Exception e) {
                            return false;
                        }
                    } else {
                        LOG.e(StringDecoder.decode(new byte[]{}, 242), StringDecoder.decode(new byte[]{}, 136));
                        return false;
                    }
                }
            };
            // Affects every HttpsURLConnection in the process that relies on the default verifier
            // from this point on.
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        } catch (Exception e) {
            LOG.e(ByteXorDecoder.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 243), e);
        }
    }
}
