package com.valnelix;

import app.ui.dialog2.LifecycleDelegate;
import app.core.util.common.hooks.RegistryProvider;
import app.core.util.common.hooks.impl.LifecycleHook;

import android.util.SparseArray;

import java.util.HashMap;

public final class ProviderRegistry implements RegistryProvider {
    private static final HashMap<Class, SparseArray<Object>> providerMap = new HashMap<>();

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return providerMap;
    }

    static {
        SparseArray<Object> slice0 = new SparseArray<>();
        slice0.put(0, new LifecycleDelegate());
        providerMap.put(LifecycleHook.class, slice0);
    }
}
