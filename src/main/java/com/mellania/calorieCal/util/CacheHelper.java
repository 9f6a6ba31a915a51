package com.mellania.calorieCal.util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache for the life of the process (CCUserManager keeps the BMR of each day here).
 */
public class CacheHelper {
    private static final Map<String, Object> cache = new HashMap<>();

    /**
     * Returns null when the key is absent or holds an object of another class.
     */
    public static synchronized <T> T get(String key, Class<T> clazz) {
        Object value = cache.get(key);
        if (clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        return null;
    }

    public static synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public static synchronized void delete(String key) {
        cache.remove(key);
    }
}
