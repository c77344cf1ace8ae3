package com.zalnorex.bhost.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map keeping at most maxSize entries: once full, the least recently used
 * entry is dropped. Used as the cache of loaded rows, shared by the request threads
 * and the UI: each access, which may reorder the entries, holds the map's lock.
 */
public final class BoundedLinkedMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public BoundedLinkedMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }

    @Override
    public synchronized V remove(Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
