/*
 * Hands out one shared object per subclass: getInstance builds it by reflection on first request
 * and keeps it in a static map keyed by class.
 */
package app.sdk.singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per subclass, created on first request.
 */
public abstract class SingletonBase {

    /**
     * Synchronized, so concurrent calls through here create one object; on a reflection failure it
     * returns null and stores nothing, so the next call tries again.
     */
    public static synchronized <E extends SingletonBase> SingletonBase getInstance(Class<E> clazz) {
        if (InstanceRegistry.getInstances().containsKey(clazz)) {
            return (SingletonBase) InstanceRegistry.getInstances().get(clazz);
        }
        SingletonBase instance = null;
        try {
            instance = clazz.newInstance();
            InstanceRegistry.getInstances().put(clazz, instance);
        } catch (IllegalAccessException ie) {
            ie.printStackTrace();
        } catch (InstantiationException ine) {
            ine.printStackTrace();
        }
        return instance;
    }

    public static final class InstanceRegistry {

        public static Map<Class<? extends SingletonBase>, SingletonBase> instances
                = new HashMap<>();

        public static Map getInstances() {
            return instances;
        }
    }
}
