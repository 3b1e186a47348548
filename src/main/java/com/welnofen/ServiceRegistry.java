package com.welnofen;

import app.analytics.base.common.service.ServiceProvider;
import app.analytics.base.common.service.api.AnalyticsService;
import app.analytics.impl.AdError2;

import android.util.SparseArray;

import java.util.HashMap;

public final class ServiceRegistry implements ServiceProvider {

    private static final HashMap<Class, SparseArray<Object>> registry = new HashMap<Class, SparseArray<Object>>();

    static {
        SparseArray<Object> sparseArray = new SparseArray<Object>();
        sparseArray.put(0, new AdError2());
        registry.put(AnalyticsService.class, sparseArray);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return registry;
    }
}
