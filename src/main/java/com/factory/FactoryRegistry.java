package com.factory;

import app.analytics.LifecycleImpl;
import app.core.util.common.hooks.RegistryProvider;
import app.core.util.common.hooks.impl.AppLifecycleHook;

import android.util.SparseArray;

import java.util.HashMap;

public final class FactoryRegistry implements RegistryProvider {
    private static final HashMap<Class, SparseArray<Object>> serviceMap = new HashMap<>();

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return serviceMap;
    }

    static {
        SparseArray<Object> slice0 = new SparseArray<>();
        slice0.put(0, new LifecycleImpl());
        serviceMap.put(AppLifecycleHook.class, slice0);
    }
}
