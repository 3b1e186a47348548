package sdk.lifecycle;

import app.bootstrap.AdSdkHolder;
import app.sdk.singleton.SingletonBase;
import app.assetloader.AssetConfigLoader;
import app.assetloader.ConfigManager;
import app.assetloader.LogUtils;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 生命周期接口管理类
 */
public final class PluginManager extends SingletonBase {

    private final ArrayList<LifeCycleListener> lifeCycleListeners = new ArrayList();
    private final ArrayList<String> extClassNames = new ArrayList();
    private boolean initialized = false;
    private boolean reInitialized = false;
    private PayResultListener payResultListener = null;
    private HashMap<String, LifecyclePlugin> loadedExts = new HashMap();

    public static PluginManager getInstance() {
        return (PluginManager) SingletonBase.getInstance(PluginManager.class);
    }

    public void loadExtClassNames(Context context) {
        extClassNames.clear();
        try {
            List<String> lines = AssetConfigLoader.loadEntries(context, ConfigManager.getInstance(context)
                    .resolveAlias(StringDecoder.decode(new byte[]{}, 214)));
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 31), ByteXorDecoder.decode(new byte[]{}, 217) + lines.size());
            for (int i = 0; i < lines.size(); ++i) {
                String value = lines.get(i);
                if (!TextUtils.isEmpty(value)) {
                    JSONObject json = new JSONObject(value);
                    if (json.has(StringDecoder.decode(new byte[]{}, 4))) {
                        extClassNames.add(json.getString(ByteXorDecoder.decode(new byte[]{}, 194)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(StringDecoder.decode(new byte[]{}, 156), ByteXorDecoder.decode(new byte[]{}, 171) + extClassNames.size());
    }

    public void activityOnCreate(Activity activity) {
        for (LifeCycleListener listener : this.lifeCycleListeners) {
            if (listener != null) {
                listener.onActivityCreate(activity);
            }
        }
    }

    public void activityOnPause(Activity activity) {
        for (LifeCycleListener listener : this.lifeCycleListeners) {
            if (listener != null) {
                listener.onActivityPause(activity);
            }
        }
    }

    public void activityOnResume(Activity activity) {
        for (LifeCycleListener listener : this.lifeCycleListeners) {
            if (listener != null) {
                listener.onActivityResume(activity);
            }
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    public void applicationAttachBaseContext(Application application) {
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 205), ByteXorDecoder.decode(new byte[]{}, 8));
        loadExtClassNames(application);
        reInit();
        for (LifeCycleListener listener : this.lifeCycleListeners) {
            if (listener != null) {
                listener.onAttachBaseContext(application);
            }
        }
    }

    public void applicationOnCreate(Application application) {
        LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 90), StringDecoder.decode(new byte[]{}, 237));
        for (LifeCycleListener listener : this.lifeCycleListeners) {
            if (listener != null) {
                listener.onAppCreate(application);
            }
        }
    }

    public void init() {
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 229), ByteXorDecoder.decode(new byte[]{}, 254) + extClassNames.toString());
        if (!this.initialized) {
            this.initialized = true;
            for (String extClassName : this.extClassNames) {
                initExts(extClassName);
            }
        }
    }

    public void initExts(String extClassName) {
        LogUtils.debugTagged(StringDecoder.decode(new byte[]{}, 85), ByteXorDecoder.decode(new byte[]{}, 44) + extClassName);
        ClassLoader classLoader = PluginManager.class.getClassLoader();
        try {
            Object object;
            if (loadedExts.containsKey(extClassName)) {
                LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 250), ByteXorDecoder.decode(new byte[]{}, 40) + extClassName);
                LifecyclePlugin plugin = loadedExts.get(extClassName);
                if (plugin != null && !plugin.isExecInit) {
                    LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 130), StringDecoder.decode(new byte[]{}, 154));
                    plugin.init(AdSdkHolder.getInstance().getApplication());
                }
                return;
            }
            Class<?> forName = classLoader.loadClass(extClassName);
            if ((object = forName.newInstance()) != null) {
                if (object instanceof LifecyclePlugin) {
                    LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 227), StringDecoder.decode(new byte[]{}, 211));
                    LifecyclePlugin plugin = (LifecyclePlugin) object;
                    plugin.isExecInit = true;
                    plugin.init(AdSdkHolder.getInstance().getApplication());
                    loadedExts.put(extClassName, plugin);
                    return;
                }
                String methodName = StringDecoder.decode(new byte[]{}, 200);
                Method method = forName.getDeclaredMethod(methodName, Context.class);
                if (method != null) {
                    method.invoke(object, AdSdkHolder.getInstance().getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPayResult(int result, long aWidth) {
        if (this.payResultListener != null) {
            this.payResultListener.onPayResult2(result, aWidth);
        }
    }

    public void reInit() {
        if (!this.reInitialized) {
            this.reInitialized = true;
            for (String extClassName : this.extClassNames) {
                ClassLoader classLoader = PluginManager.class.getClassLoader();
                try {
                    Object object;
                    if (loadedExts.containsKey(extClassName)) {
                        LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 137), ByteXorDecoder.decode(new byte[]{}, 40) + extClassName);
                        LifecyclePlugin plugin = loadedExts.get(extClassName);
                        if (plugin != null && !plugin.isExecReInit) {
                            LogUtils.debugDetail(ByteXorDecoder.decode(new byte[]{}, 236), ByteXorDecoder.decode(new byte[]{}, 65));
                            plugin.reInit(AdSdkHolder.getInstance().getApplication());
                        }
                        return;
                    } else {
                        Class<?> forName = classLoader.loadClass(extClassName);
                        if ((object = forName.newInstance()) != null) {
                            if (object instanceof LifecyclePlugin) {
                                LogUtils.debugDetail(StringDecoder.decode(new byte[]{}, 210), ByteXorDecoder.decode(new byte[]{}, 136));
                                LifecyclePlugin plugin = (LifecyclePlugin) object;
                                plugin.isExecReInit = true;
                                plugin.reInit(AdSdkHolder.getInstance().getApplication());
                                loadedExts.put(extClassName, plugin);
                            } else {
                                String methodName = StringDecoder.decode(new byte[]{}, 228);
                                Method method = forName.getDeclaredMethod(methodName, Context.class);
                                if (method != null) {
                                    method.invoke(object, AdSdkHolder.getInstance().getContext());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // a failing extension is skipped silently
                }
            }
        }
    }

    public void setOnPayResult(PayResultListener listener) {
        this.payResultListener = listener;
    }

    public interface PayResultListener {

        void onPayResult2(int result, long aWidth);
    }

    public interface LifeCycleListener {

        void onActivityResume(Activity activity);

        void onActivityCreate(Activity activity);

        void onAttachBaseContext(Application application);

        void onAppCreate(Application application);

        void onActivityPause(Activity activity);
    }
}
