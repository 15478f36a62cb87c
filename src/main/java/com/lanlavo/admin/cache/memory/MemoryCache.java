/*
 * Keeps cache entries in one concurrent map inside this process, so other nodes never see them and
 * they are lost on restart.
 */
package com.lanlavo.admin.cache.memory;

import com.lanlavo.admin.cache.Cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * A cache held in this node's memory.
 */
public class MemoryCache implements Cache {

    /**
     * ConcurrentHashMap refuses null keys and values, so put or batchPut with a null throws
     * NullPointerException.
     */
    private final Map<Object, Object> entries = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Object key) {
        return (T) entries.get(key);
    }

    @Override
    public void put(Object key, Object value) {
        entries.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> batchGet(Collection<? extends Serializable> keys) {
        // Keeps the keys' order and drops missing ones: for keys a, b, c with b absent, the result
        // holds the values of a and c.
        return keys.stream().map(entries::get).filter(Objects::nonNull).map(value -> (T) value)
            .collect(Collectors.toList());
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public void remove(Object key) {
        entries.remove(key);
    }

    @Override
    public void batchPut(Map<String, ?> values) {
        entries.putAll(values);
    }

    public Collection<Serializable> values() {
        // Returns a new list copied from the map; a value that is not Serializable throws
        // ClassCastException here.
        return entries.values().stream().map(value -> (Serializable) value).collect(Collectors.toList());
    }
}
