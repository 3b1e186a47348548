package com.obvara;

import app.core.util.common.hooks.RegistryProvider;
import app.core.util.common.hooks.impl.ModuleHook;
import app.core.sdk.ModuleHookImpl;

import android.util.SparseArray;

import java.util.HashMap;

public final class ModuleRegistry implements RegistryProvider {
    private static final HashMap<Class, SparseArray<Object>> moduleMap = new HashMap<>();

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return moduleMap;
    }

    static {
        SparseArray<Object> slice0 = new SparseArray<>();
        slice0.put(0, new ModuleHookImpl());
        moduleMap.put(ModuleHook.class, slice0);
    }
}
