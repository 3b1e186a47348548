/*
 * Provides a fixed service table through the RegistryProvider hook. It is a static map from
 * service interface to a SparseArray of implementations, filled once when the class loads.
 */
package com.welnofen;

import app.analytics.base.common.service.api.AnalyticsService;
import app.analytics.impl.AnalyticsServiceImpl;
import app.core.util.common.hooks.RegistryProvider;

import android.util.SparseArray;

import java.util.HashMap;

public final class ServiceRegistry implements RegistryProvider {

    private static final HashMap<Class, SparseArray<Object>> registry = new HashMap<Class, SparseArray<Object>>();

    static {
        SparseArray<Object> sparseArray = new SparseArray<Object>();
        // Slot 0 holds the only implementation registered for AnalyticsService.
        sparseArray.put(0, new AnalyticsServiceImpl());
        registry.put(AnalyticsService.class, sparseArray);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        // Returns the shared static map itself, so a caller's changes affect every later lookup.
        return registry;
    }
}
