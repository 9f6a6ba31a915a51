/*
 * Holds one lazily created registry for the process and caches converters by class, so the
 * reflective scan of each entity class runs only once. Both methods are synchronized, so
 * concurrent first calls get the same registry and the same converter.
 */
package com.mellania.calorieCal.db.convert;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one {@link EntityConverter} per entity class, built on first use.
 */
public class ConverterRegistry {

    private static ConverterRegistry sInstance;

    /**
     * Keyed by the exact class, so a subclass gets its own converter with its own table and
     * columns.
     */
    private final Map<Class<?>, EntityConverter<?>> mConverters = new HashMap<>();

    public static synchronized ConverterRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new ConverterRegistry();
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> EntityConverter<T> getEntityConverter(Class<T> cls) {
        EntityConverter<T> converter = (EntityConverter<T>) mConverters.get(cls);
        if (converter == null) {
            converter = new EntityConverter<>(cls);
            mConverters.put(cls, converter);
        }
        return converter;
    }
}
