/*
 * A singleton hub that fans analytics calls out to a list of AnalyticsPlugin instances and mirrors
 * some of them to a behaviour statistics module. applicationAttachBaseContext must run first: it
 * reads XML entries from an asset config, collects the distinct plugin class names and
 * instantiates each one that implements AnalyticsPlugin. Until that happens, every forwarding
 * method loops over an empty list. Most public methods call the same-named method on each plugin
 * in load order. The event, level and player-level methods also call recordEvent, which probes the
 * statistics module once and forwards only if that probe succeeded.
 */
package com.app.plugin.host;

import app.sdk.singleton.SingletonBase;
import app.assetloader.AssetConfigLoader;
import app.assetloader.KvStore;
import app.assetloader.LaunchTimer;
import app.assetloader.ConfigManager;
import app.sdk.plugin.AnalyticsPlugin;
import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceState;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PluginManager extends SingletonBase {

    /**
     * Filled by loadPlugin in class-name order; every forwarding method iterates this list, so the
     * order here is the order in which plugins see calls.
     */
    private final List<AnalyticsPlugin> plugins = new ArrayList<AnalyticsPlugin>();

    /**
     * Set by recordEvent: -1 means the statistics module has not been probed yet, 0 means the
     * probe failed or is in progress, and 1 means the module is reachable.
     */
    private int statsState = -1;
    /**
     * Guards init so that plugin init and the launch events run at most once per instance.
     */
    private boolean initialized = false;

    /**
     * Each entry is a whole XML document. Only the text of the first element with the decoded tag
     * name is taken, and repeated names are kept once, so a class listed in two entries is
     * instantiated once. An IO or parse error stops the remaining entries, but the names gathered
     * before it are still loaded.
     */
    private void loadPlugins(Context context) {
        List<String> classNameList = new ArrayList<String>();
        try {
            List<String> entries = AssetConfigLoader.loadEntries(context, ConfigManager.getInstance(context).resolveAlias(ByteXorDecoder.decode(new byte[]{}, 113)));

            if(entries != null && entries.size() != 0) {
                for(String entitie : entries){
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    // getBytes uses the platform default charset to turn the entry text back into
                    // bytes for the parser.
                    Document doc = builder.parse(new ByteArrayInputStream(entitie.getBytes()));
                    Element root = doc.getDocumentElement();
                    if (null == root) continue;
                    NodeList plugins = root.getElementsByTagName(StringDecoder.decode(new byte[]{}, 135));
                    // item(0) returns null when the root has no such element, and the next check
                    // skips that entry.
                    Element plugin = (Element) plugins.item(0);
                    if (null == plugin) continue;
                    if (!classNameList.contains(plugin.getTextContent())) {
                        classNameList.add(plugin.getTextContent());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        for (String str : classNameList) {
            loadPlugin(str, context);
        }
    }

    /**
     * Loads the class through this class's own loader and creates it with its no-argument
     * constructor. A class that is not an AnalyticsPlugin is ignored, and any exception, such as a
     * missing class or no accessible constructor, drops that plugin without logging.
     */
    private void loadPlugin(String className, Context context) {
        if(null == className) return;
        ClassLoader classLoader = getClass().getClassLoader();
        try {
            Class<AnalyticsPlugin> pluginCls = null;
            pluginCls = (Class<AnalyticsPlugin>) AnalyticsPlugin.class;
            Class<?> cls = classLoader.loadClass(className);
            if (pluginCls.isAssignableFrom(cls)) {
                pluginCls = (Class<AnalyticsPlugin>) cls;
                AnalyticsPlugin plugin = pluginCls.newInstance();
                plugins.add(plugin);
            }
        } catch (Exception e) {
            // Plugins that cannot be loaded are skipped.
        }
    }

    public static PluginManager getInstance() {
        return (PluginManager) SingletonBase.getInstance(PluginManager.class);
    }

    // Forwards the event to the behaviour statistics module when it is available.
    public void recordEvent(String event, HashMap<String, String> params) {
        if (statsState == -1) {
            statsState = 0;
            try {
                app.analytics.PluginManager.getInstance();
                statsState = 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (statsState == 1) {
            app.analytics.PluginManager.getInstance().keyBehaviorEvent(event, params);
        }
    }

    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onActivityResult(activity, i, i2, intent);
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onNewIntent(intent);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onDestroy(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onPause(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    /**
     * This is the only place plugins are loaded, so it must precede every other call. The
     * application, not the base context, is used both for loading and for the plugins.
     */
    public void applicationAttachBaseContext(Application application, Context context) {
        loadPlugins(application);
        for (AnalyticsPlugin plugin : plugins) {
            plugin.applicationAttachBaseContext(application);
        }
    }

    public void applicationOnCreate(Application application) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.applicationOnCreate(application);
        }
    }

    public void bonus(double amount, int cuMount) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.bonus(amount, cuMount);
        }
    }

    public void bonus(String str, int i, double d, int i2) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.bonus(str, i, d, i2);
        }
    }

    public void buy(String str, int i, double d) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.buy(str, i, d);
        }
    }

    /**
     * The catch covers the whole loop, so a plugin that throws stops the later plugins from
     * receiving the call, and the error does not reach the caller.
     */
    public void crashUpload(String str, HashMap<String, Object> params) {

        try {
            for (AnalyticsPlugin plugin : plugins) {
                plugin.crashUpload(str, params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty events, or events without the decoded prefix, go straight to the plugins and to
     * recordEvent with no params. Prefixed events get timing params and go through the map
     * overload. Example: at 55 seconds the capped "40" and an extra flag are added, plus "55"
     * under another key; at 12 seconds "12" is stored under two keys.
     */
    public void event(Context context, String event) {
        if (TextUtils.isEmpty(event) || !event.startsWith(ByteXorDecoder.decode(new byte[]{}, 55))) {
            for (AnalyticsPlugin plugin : plugins) {
                plugin.event(context, event);
            }
            recordEvent(event, null);
            return;
        }

        HashMap<String, String> parms = new HashMap<String, String>();
        int second = LaunchTimer.getShared().getSecondsSinceLaunch();

        // The comparison is strict, so exactly 40 seconds takes the uncapped branch.
        if (second > 40) {
            String timerString = "" + 40;
            parms.put(ByteXorDecoder.decode(new byte[]{}, 7), timerString);
            parms.put(ByteXorDecoder.decode(new byte[]{}, 88), ByteXorDecoder.decode(new byte[]{}, 29));
        } else {
            String timerString = "" + second;
            parms.put(ByteXorDecoder.decode(new byte[]{}, 246), timerString);
        }

        String stringSecond = "" + second;
        parms.put(StringDecoder.decode(new byte[]{}, 169), stringSecond);

        event(context, event, parms);
    }

    /**
     * A null value falls back to the two-argument overload, which may add timing params. Otherwise
     * the recorded map pairs the event name itself with the value.
     */
    public void event(Context context, String event, String str2) {

        if (str2 == null) {
            event(context, event);
            return;
        }

        for (AnalyticsPlugin plugin : plugins) {
            plugin.event(context, event, str2);
        }

        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put(event, str2);
        recordEvent(event, params);
    }

    /**
     * The caller's map is copied, and each plugin and recordEvent get their own copy, so one
     * plugin mutating its map cannot affect the others. A null params makes the copy constructor
     * throw NullPointerException; the catch swallows it and nothing is sent.
     */
    public void event(Context context, String event, HashMap<String, String> params) {

        try {
            HashMap<String, String> pushParams = new HashMap<String, String>(params);
            for (AnalyticsPlugin plugin : plugins) {
                plugin.event(context, event, new HashMap<String, String>(pushParams));
            }

            recordEvent(event, new HashMap<String, String>(pushParams));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the caller's map to every plugin unchanged and, unlike event, does not call
     * recordEvent.
     */
    public void eventValue(Context context, String str, HashMap<String, String> params, int i) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.eventValue(context, str, params, i);
        }
    }

    /**
     * The recorded event name is a decoded prefix followed by the level string; finishLevel
     * follows the same pattern with its own prefix.
     */
    public void failLevel(String level, String reason) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.failLevel(level, reason);
        }
        recordEvent(StringDecoder.decode(new byte[]{}, 171) + level, null);
    }

    public void finishLevel(String level, String reason) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.finishLevel(level, reason);
        }
        recordEvent(StringDecoder.decode(new byte[]{}, 237) + level, null);
    }

    /**
     * Plugins are initialized before any event is sent. If the stored int is 0, a 1 is written
     * under a separately decoded key and a first-launch event goes out. A per-launch event follows
     * in every case.
     */
    public void init(Context context) {
        if(!initialized){
            initialized = true;
            for (AnalyticsPlugin plugin : plugins) {
                plugin.init(context);
            }
            int value = KvStore.getInt(ByteXorDecoder.decode(new byte[]{}, 71), 0);
            if(value == 0 ){
                KvStore.putInt(ByteXorDecoder.decode(new byte[]{}, 136), 1);
                event(context, ByteXorDecoder.decode(new byte[]{}, 10));
            }
            event(context, ByteXorDecoder.decode(new byte[]{}, 36));
        }
    }

    /**
     * Adds the Wi-Fi SSID, music volume, charge state and battery level to params. When the caller
     * passes a map, that map itself is changed; a null one is replaced by a new map. Only the
     * plugins receive this event, not recordEvent.
     */
    public void limitedEvent(Context context, String event, HashMap<String, String> params) {

        if (params == null) {
            params = new HashMap<String, String>();
        }

        String s = DeviceState.getWifiSsid();
        params.put(StringDecoder.decode(new byte[]{}, 85), s);

        int m = DeviceState.getMusicVolume();
        String ms = "" + m;
        params.put(StringDecoder.decode(new byte[]{}, 246), ms);

        int c = DeviceState.getChargeState();
        String cs = "" + c;
        params.put(ByteXorDecoder.decode(new byte[]{}, 73), cs);

        int l = DeviceState.getBatteryLevel();
        String ls = "" + l;
        params.put(StringDecoder.decode(new byte[]{}, 196), ls);

        for (AnalyticsPlugin plugin : plugins) {
            plugin.event(context, event, params);
        }
    }

    public void onPageEnd(String str) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onPageEnd(str);
        }
    }

    public void onPageStart(String str) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.onPageStart(str);
        }
    }

    public void pay(double price, double currency, int paytype) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.pay(price, currency, paytype);
        }
    }

    public void pay(double price, String order, int paytype, double currency, int i2) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.pay(price, order, paytype, currency, i2);
        }
    }

    public void profileSignIn(String str) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.profileSignIn(str);
        }
    }

    public void profileSignIn(String provider, String str2) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.profileSignIn(provider, str2);
        }
    }

    public void profileSignOff() {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.profileSignOff();
        }
    }

    /**
     * Shares crashUpload's catch behaviour: one throwing plugin ends the loop for the rest.
     */
    public void realTimeUpload(String sid, HashMap<String, Object> params) {

        try {
            for (AnalyticsPlugin plugin : plugins) {
                plugin.realTimeUpload(sid, params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setAccountId(String accountId) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.setAccountId(accountId);
        }
    }

    public void setFirstLaunchEvent(Context context, List<String> events) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.setFirstLaunchEvent(context, events);
        }
    }

    public void setOpenGLContext(GL10 gl10) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.setOpenGLContext(gl10);
        }
    }

    /**
     * The level is appended in decimal to a decoded prefix to build the recorded event name.
     */
    public void setPlayerLevel(int level) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.setPlayerLevel(level);
        }
        recordEvent(ByteXorDecoder.decode(new byte[]{}, 155) + level, null);
    }

    public void startLevel(String level) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.startLevel(level);
        }
        recordEvent(ByteXorDecoder.decode(new byte[]{}, 159) + level, null);
    }

    /**
     * The same map instance goes to every plugin, so changes made by one plugin are visible to the
     * ones after it.
     */
    public void trackCommonParameter(Map<String, Object> params) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.trackCommonParameter(params);
        }
    }

    public void trackCustomParameter(String str) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.trackCustomParameter(str);
        }
    }

    public void use(String item, int i, double d) {
        for (AnalyticsPlugin plugin : plugins) {
            plugin.use(item, i, d);
        }
    }
}
