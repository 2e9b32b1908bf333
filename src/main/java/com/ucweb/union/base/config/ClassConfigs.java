/*
 * Keeps one instance per class, created lazily through reflection and shared by every caller until
 * init clears the map.
 */
package com.ucweb.union.base.config;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/** Holds one instance a class, made on first use through its declared no-argument constructor. */
public final class ClassConfigs {
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    /** Starts from no instances. */
    public static synchronized void init() {
        instances.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> clazz) {
        Object instance = instances.get(clazz);
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                // Lets classes with protected constructors, such as SdkSettings, still be created
                // here.
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                // Nothing is stored on failure, so the next get tries again.
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            instances.put(clazz, instance);
        }
        return (T) instance;
    }
}
