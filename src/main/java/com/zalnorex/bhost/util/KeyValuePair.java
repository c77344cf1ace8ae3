package com.zalnorex.bhost.util;

/**
 * Two values kept together, such as an image path and its orientation,
 * or the name and value of a request parameter.
 */
public final class KeyValuePair<K, V> {

    public final K key;
    public final V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
