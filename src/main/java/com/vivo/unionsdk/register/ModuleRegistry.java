/*
 * Holds one process-wide list of modules in the order they were added, which ModuleLoader fills
 * before calling initAll to run init on each in that order. The list is a plain ArrayList without
 * synchronisation, and getListeners returns the list itself rather than a copy.
 */
package com.vivo.unionsdk.register;

import app.text.bytes.ByteXorDecoder;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.ExceptionReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class ModuleRegistry {

    public List<Module> getListeners() {
        return listeners;
    }

    private List<Module> listeners = new ArrayList<>();

    private ModuleRegistry() {
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance then.
     */
    public static class InstanceHolder {
        private final static ModuleRegistry instance = new ModuleRegistry();

        public static ModuleRegistry getInstance() {
            return instance;
        }
    }

    public static ModuleRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Duplicates are not filtered, so a module added twice is initialised twice.
     */
    public void addListener(Module module) {
        listeners.add(module);
    }

    public void initAll(Context context) {
        for (Module module : listeners) {
            // Catching Throwable keeps one failing module, even one throwing an Error, from
            // stopping init of the modules after it.
            try {
                module.init(context);
            } catch (Throwable e) {
                LOG.e(ByteXorDecoder.decode(new byte[]{}, 5), ByteXorDecoder.decode(new byte[]{}, 236), e);
                ExceptionReporter.getInstance().report(e, false);
            }
        }
    }
}
