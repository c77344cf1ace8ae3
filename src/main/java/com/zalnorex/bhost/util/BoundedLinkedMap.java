package com.zalnorex.bhost.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map keeping at most maxSize entries: once full, the least recently used
 * entry is dropped. Used as the cache of loaded rows.
 */
public final class BoundedLinkedMap<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public BoundedLinkedMap(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
