/*
 * Routes an app's lifecycle, payment and event calls to plugins whose class names come from XML
 * config entries, and forwards timing and event data to TrackingManager and StatsStore.
 * applicationAttachBaseContext and applicationOnCreate store the Application. applicationOnCreate
 * then reads the config into two static name lists and loads the delayed list at once, while
 * init() loads the other list once, later. Loaded Plugin instances sit in the plugins list, and
 * each lifecycle, payment or event call walks that list in load order. Event queries and the
 * active flag are read from StatsStore, NoticeManager and KvStore.
 */
package app.analytics;

import app.assetloader.AssetConfigLoader;
import app.assetloader.KvStore;
import app.assetloader.LogUtils;
import app.assetloader.ConfigManager;
import app.remote.config.NoticeManager;
import app.sdk.singleton.SingletonBase;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import com.startup.Startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Callers reach the shared object through getInstance(), which casts what SingletonBase returns
 * for this class.
 */
public class PluginManager extends SingletonBase {
    /**
     * Holds only Plugin instances whose init returned true; InitPlugin instances are never stored
     * here.
     */
    private final List<Plugin> plugins = new ArrayList<>();
    /**
     * Static and filled by readPluginConfig, so init() finds names only if applicationOnCreate ran
     * before it.
     */
    private static final List<String> pluginClassNames = new ArrayList<>();
    /**
     * Names in this list are loaded straight away in applicationOnCreate rather than waiting for
     * init().
     */
    private static final List<String> delayedPluginClassNames = new ArrayList<>();
    /**
     * getActiveFlag returns this only when reading the remote or stored flag throws.
     */
    private int activeFlag = 0;
    /**
     * Guards init() so Startup, plugin loading and TrackingManager init run once; a second call
     * only logs.
     */
    private boolean initialized = false;
    private Application application = null;

    private void loadPlugins() {
        for (String className : pluginClassNames) {
            loadPlugin(className);
        }
    }

    /**
     * Instantiates the named class through its no-arg constructor and returns true when it
     * implements Plugin or InitPlugin. It returns false for null, for classes that implement
     * neither, and when anything throws. A Plugin whose init returns false is dropped but still
     * yields true, and an InitPlugin is initialised once and not kept.
     */
    private boolean loadPlugin(String className) {
        if (className == null) {
            return false;
        }
        LogUtils.debugDetail(StringDecoder.decodeString(new byte[]{}, 187), className);
        try {
            Class<?> clazz = Class.forName(className);
            if (Plugin.class.isAssignableFrom(clazz)) {
                Plugin plugin = (Plugin) clazz.newInstance();
                // Both init calls receive the stored application, so it must be set before any
                // plugin loads.
                if (plugin.init(application)) {
                    plugins.add(plugin);
                }
                return true;
            }
            if (InitPlugin.class.isAssignableFrom(clazz)) {
                InitPlugin debugPlugin = (InitPlugin) clazz.newInstance();
                debugPlugin.init(application);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void readPluginConfig() {
        // Clearing first makes each call rebuild both lists from scratch; with a null application
        // the lists stay empty.
        pluginClassNames.clear();
        delayedPluginClassNames.clear();
        if (application == null) {
            return;
        }
        try {
            String configKey = ByteXorDecoder.decode(new byte[]{}, 59);
            // The decoded key is resolved through ConfigManager, and AssetConfigLoader turns the
            // result into a list of XML strings.
            String configContent = ConfigManager.getInstance(application).resolveAlias(configKey);
            String tag = ByteXorDecoder.decode(new byte[]{}, 106);
            LogUtils.debugTagged(tag, StringDecoder.decodeString(new byte[]{}, 232) + configContent);
            List<String> configList = AssetConfigLoader.loadEntries(application, configContent);
            LogUtils.debug(ByteXorDecoder.decode(new byte[]{}, 164), StringDecoder.decodeString(new byte[]{}, 39) + configList.size());
            for (int i = 0; i < configList.size(); i++) {
                String xmlContent = configList.get(i);
                // A fresh factory is built per entry; DOCTYPE declarations are rejected and entity
                // references left unexpanded before parsing.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // Parsers without this feature keep their defaults.
                }
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                // getBytes uses the platform default charset. A parse failure throws to the outer
                // catch, which ends the loop, so later entries are skipped while names already
                // gathered stay.
                Document doc = builder.parse(new ByteArrayInputStream(xmlContent.getBytes()));
                Element root = doc.getDocumentElement();
                if (root != null) {
                    String pluginTagName = ByteXorDecoder.decode(new byte[]{}, 224);
                    NodeList nodeList = root.getElementsByTagName(pluginTagName);
                    // Only the first matching element counts; item(0) is null when the tag is
                    // absent, so that entry adds no name.
                    Element pluginNode = (Element) nodeList.item(0);
                    // The contains check keeps each class name once, so two entries naming the
                    // same class still lead to one load.
                    if (pluginNode != null && !pluginClassNames.contains(pluginNode.getTextContent())) {
                        pluginClassNames.add(pluginNode.getTextContent());
                    }
                    String delayedTagName = StringDecoder.decodeString(new byte[]{}, 245);
                    NodeList delayedNodeList = root.getElementsByTagName(delayedTagName);
                    Element delayedNode = (Element) delayedNodeList.item(0);
                    if (delayedNode != null && !delayedPluginClassNames.contains(delayedNode.getTextContent())) {
                        delayedPluginClassNames.add(delayedNode.getTextContent());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static PluginManager getInstance() {
        return (PluginManager) SingletonBase.getInstance(PluginManager.class);
    }

    public void applicationAttachBaseContext(Application application, Context ctx) {
        this.application = application;
        String debugTag = StringDecoder.decodeString(new byte[]{}, 103);
        LogUtils.debugTagged(debugTag, ByteXorDecoder.decode(new byte[]{}, 66));
    }

    public void applicationOnCreate(Application application) {
        this.application = application;
        // Must run before init() so that pluginClassNames is filled; delayed names load here and
        // the others load in init().
        readPluginConfig();
        for (String className : delayedPluginClassNames) {
            loadPlugin(className);
        }
        // These counts only feed the log message.
        int delayedCount = delayedPluginClassNames.size();
        int totalCount = pluginClassNames.size();
        String routeMsg = ByteXorDecoder.decode(new byte[]{}, 24) + delayedCount + ByteXorDecoder.decode(new byte[]{}, 0) + totalCount;
        LogUtils.debugTagged(StringDecoder.decodeString(new byte[]{}, 161), routeMsg);
    }

    public void activityOnCreate(Activity activity) {
        for (Plugin plugin : plugins) {
            plugin.onCreate(activity);
        }
        String debugTag = StringDecoder.decodeString(new byte[]{}, 60);
        String startMsg = StringDecoder.decodeString(new byte[]{}, 119);
        LogUtils.debugTagged(debugTag, startMsg);
        // Plugins see onCreate first, in load order, and only then is TrackingManager told of the
        // start.
        TrackingManager.getInstance().notifyStart();
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Plugin plugin : plugins) {
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnResume(Activity activity) {
        for (Plugin plugin : plugins) {
            plugin.onResume(activity);
        }
        String debugTag = ByteXorDecoder.decode(new byte[]{}, 78);
        String stopMsg = ByteXorDecoder.decode(new byte[]{}, 219);
        LogUtils.debugTagged(debugTag, stopMsg);
        // Resume marks the foreground in TrackingManager, while pause below reports a stop.
        TrackingManager.getInstance().notifyForeground();
    }

    public void activityOnPause(Activity activity) {
        for (Plugin plugin : plugins) {
            plugin.onPause(activity);
        }
        String debugTag = ByteXorDecoder.decode(new byte[]{}, 7);
        String stopMsg = ByteXorDecoder.decode(new byte[]{}, 99);
        LogUtils.debugTagged(debugTag, stopMsg);
        TrackingManager.getInstance().notifyStop();
    }

    public void activityOnDestroy(Activity activity) {
        for (Plugin plugin : plugins) {
            plugin.onDestroy(activity);
        }
        TrackingManager.getInstance().onActivityClosed(activity);
    }

    public Application getApplication() {
        return application;
    }

    public void pay(double money, String currencyType, int virtualCurrency, double virtualCurrencyAllowance, int orderId) {
        for (Plugin plugin : plugins) {
            plugin.pay(money, currencyType, virtualCurrency, virtualCurrencyAllowance, orderId);
        }
    }

    public void pay(double money, double amount, int count) {
        for (Plugin plugin : plugins) {
            plugin.pay(money, amount, count);
        }
    }

    /**
     * Unlike the map overload, this only reaches plugins: there is no null check, no try block,
     * and no TrackingManager or StatsStore call.
     */
    public void event(String eventName, String eventValue) {
        for (Plugin plugin : plugins) {
            plugin.event(getApplication(), eventName, eventValue);
        }
    }

    public void event(String eventName, HashMap<String, String> map) {
        // A null map becomes empty, so the log line and the later copies never dereference null.
        if (map == null) {
            map = new HashMap<>();
        }
        String logMsg = ByteXorDecoder.decode(new byte[]{}, 82) + eventName + ByteXorDecoder.decode(new byte[]{}, 76) + map.toString();
        LogUtils.debugTagged(StringDecoder.decodeString(new byte[]{}, 96), logMsg);
        HashMap<String, String> eventMap = new HashMap<>();
        try {
            if (map.size() > 0) {
                eventMap.putAll(map);
            }
            // The catch sits outside the loop, so a plugin that throws skips every plugin after
            // it, yet keyBehaviorEvent and StatsStore still run.
            for (Plugin plugin : plugins) {
                // Each plugin gets its own copy, so changes made by one plugin do not reach the
                // next plugin or eventMap.
                HashMap<String, String> pluginMap = new HashMap<>(eventMap);
                plugin.event(getApplication(), eventName, pluginMap);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // eventMap still holds exactly the caller's pairs here, whatever the plugins did to their
        // copies.
        keyBehaviorEvent(eventName, eventMap);
        StatsStore.getInstance().track(eventName, eventMap);
    }

    /**
     * Logs the event and hands it to TrackingManager only, without plugins or StatsStore; a null
     * map becomes empty.
     */
    public void keyBehaviorEvent(String eventName, HashMap<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        String logMsg = StringDecoder.decodeString(new byte[]{}, 15) + eventName
                + StringDecoder.decodeString(new byte[]{}, 20) + map;
        LogUtils.debugTagged(ByteXorDecoder.decode(new byte[]{}, 131), logMsg);
        TrackingManager.getInstance().event(eventName, map);
    }

    public void setAppointEventListener(StatsStore.EventListener listener) {
        StatsStore.getInstance().setListener(listener);
    }

    public boolean isQueryEventTrigger(String eventId) {
        return StatsStore.getInstance().getBoolean(eventId);
    }

    public int queryAdTypeDisPlayCount(String adType) {
        return StatsStore.getInstance().getInt(adType);
    }

    public int queryAdTypeDisPlayIgnoreAdOutsideCount(String adType) {
        return StatsStore.getInstance().getCount(adType);
    }

    public long queryEventTriggerNewTime(String eventId) {
        return StatsStore.getInstance().getLong(eventId);
    }

    public void registerMonitorEvent(ArrayList<String> events) {
        StatsStore.getInstance().setTrackedEvents(events);
    }

    /**
     * A remote value from NoticeManager wins: it is parsed, saved through TrackingManager.saveInt
     * and returned, so "3" gives 3. An empty value falls back to KvStore with default 0. A
     * non-numeric remote value throws NumberFormatException, which is caught, and then the
     * in-memory activeFlag is returned.
     */
    public int getActiveFlag() {
        try {
            String extraValue = NoticeManager.getInstance().getExtraValue(ByteXorDecoder.decode(new byte[]{}, 198));
            if (!TextUtils.isEmpty(extraValue)) {
                int remoteFlag = Integer.parseInt(extraValue);
                TrackingManager.getInstance().saveInt(remoteFlag);
                return remoteFlag;
            }
            return KvStore.getInt(StringDecoder.decodeString(new byte[]{}, 166), 0);
        } catch (Throwable e) {
            e.printStackTrace();
            String errorMsg = ByteXorDecoder.decode(new byte[]{}, 83) + e;
            LogUtils.debugDetail(StringDecoder.decodeString(new byte[]{}, 207), errorMsg);
            return activeFlag;
        }
    }

    public void setActiveFlag(int flag) {
        // The flag is saved through the same saveInt that getActiveFlag uses for remote values.
        activeFlag = flag;
        TrackingManager.getInstance().saveInt(activeFlag);
    }

    public void init() {
        String debugTag = StringDecoder.decodeString(new byte[]{}, 180);
        LogUtils.debugTagged(debugTag, ByteXorDecoder.decode(new byte[]{}, 200));
        if (!initialized) {
            initialized = true;
            // Inside the one-time block, Startup.run comes before plugin loading and
            // TrackingManager init.
            Startup.run();
            loadPlugins();
            TrackingManager.getInstance().init();
        }
    }
}
