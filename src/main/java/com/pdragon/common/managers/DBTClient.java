/*
 * Lazily builds one instance per class through its public no-argument constructor and caches it.
 * The method is synchronized, so concurrent first calls still share one instance.
 */
package com.pdragon.common.managers;

import java.util.HashMap;

/** Hands out one instance of each manager class. */
public class DBTClient {
    private static final HashMap<Class<?>, Object> managers = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> managerClass) {
        Object manager = managers.get(managerClass);
        if (manager == null) {
            try {
                manager = managerClass.getConstructor().newInstance();
            } catch (Exception e) {
                // Nothing is cached when construction fails, so a later call tries again.
                throw new IllegalArgumentException("no manager " + managerClass, e);
            }
            managers.put(managerClass, manager);
        }
        return managerClass.cast(manager);
    }
}
