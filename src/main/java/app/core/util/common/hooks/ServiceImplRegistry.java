/*
 * Static registry mapping service interfaces to one reflectively created implementation each. The
 * static block registers three interface and class-name pairs when the class loads, and get
 * returns the instance in slot 0, or null if none was registered.
 */
package app.core.util.common.hooks;

import android.util.SparseArray;

import app.sdk.event.AdEventCallback;
import app.sdk.service.LoginApi;
import app.util.messages.lifecycle.service.LifecycleService;

import com.razerdp.annotations.modules.ServiceImpl;

import java.util.HashMap;

public final class ServiceImplRegistry implements RegistryProvider {
    private static final HashMap<Class, SparseArray<Object>> serviceMap = new HashMap<>();

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return serviceMap;
    }

    public static <T> T get(Class<T> service) {
        SparseArray<Object> impls = serviceMap.get(service);
        return impls == null ? null : service.cast(impls.get(0));
    }

    private static void register(Class<?> service, String implName) {
        try {
            Class<?> impl = Class.forName(implName);
            // Needs the ServiceImpl annotation retained at runtime and a class implementing the
            // service; otherwise nothing is stored.
            if (impl.isAnnotationPresent(ServiceImpl.class) && service.isAssignableFrom(impl)) {
                SparseArray<Object> slice = new SparseArray<>();
                slice.put(0, impl.newInstance());
                serviceMap.put(service, slice);
            }
        } catch (Throwable e) {
            // A missing class or failing no-arg constructor only prints a trace and leaves that
            // service unregistered.
            e.printStackTrace();
        }
    }

    static {
        register(LifecycleService.class, "app.ui.dialog2.LifecycleDelegate");
        register(AdEventCallback.class, "app.launch.LogServiceImpl");
        register(LoginApi.class, "app.login.impl.LoginServiceImpl");
    }
}
