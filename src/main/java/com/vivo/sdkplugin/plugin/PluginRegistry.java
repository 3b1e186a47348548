/*
 * Process-wide store of plugin details, created lazily through getInstance. init must run before
 * register, which reads the stored application context so that it accepts only details for this
 * application's own package. register indexes details by name and maps the package to the main
 * detail's name, and findPlugin follows that mapping. getPlugin looks details up by name directly.
 */
package com.vivo.sdkplugin.plugin;

import app.text.bytes.ByteXorDecoder;
import app.text.bytes.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class PluginRegistry {
    private static PluginRegistry instance;

    private String currentPackage;

    private PluginRegistry() {

    }

    private HashMap<String, String> aliasMap = new HashMap<>();
    private HashMap<String, PluginDetail> plugins = new HashMap<>();

    public static synchronized PluginRegistry getInstance() {
        if(instance==null) {
            instance = new PluginRegistry();
        }
        return instance;
    }

    public PluginDetail getPlugin(String pkg) {
        return plugins.get(pkg);
    }

    public void setCurrentPackage(String pkg) {
        currentPackage = pkg;
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    private Context context;

    public void init(Context context) {
        // Later calls are ignored, and the application context is stored instead of the given one.
        if(this.context!=null) return;
        this.context = context.getApplicationContext();
    }

    // Only plugins registered for this application's own package are kept
    public void register(String pkg, PluginDetail aDetail, PluginDetail inheritDetail) {
        LOG.i(StringDecoder.decode(new byte[]{}, 10), ByteXorDecoder.decode(new byte[]{}, 6)+pkg+StringDecoder.decode(new byte[]{}, 27)+context
                .getPackageName());
        if(context.getPackageName().equals(pkg)) {
            synchronized (plugins) {
                plugins.put(aDetail.getName(), aDetail);
                if(inheritDetail!=null) {
                    plugins.put(inheritDetail.getName(), inheritDetail);
                }
            }
            // A later registration for the same package replaces this mapping, and details
            // registered under the same name overwrite each other.
            aliasMap.put(pkg, aDetail.getName());
        }
    }

    public void unregisterAlias(String alias, int comeFrom) {
        // Only the package-to-name mapping is removed; the detail stays reachable through
        // getPlugin.
        aliasMap.remove(alias);
    }

    public PluginDetail findPlugin(String pkg) {
        if(TextUtils.isEmpty(pkg)) return null;

        // Returns null for an empty key, an empty mapping, or a package with no recorded name.
        if(aliasMap.size() <= 0) return null;

        String name = aliasMap.get(pkg);
        if(TextUtils.isEmpty(name)) return null;

        return plugins.get(name);

    }
}
