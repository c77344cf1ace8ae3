// Stands in for Google Analytics v3's MapBuilder (obfuscated as ap).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters of one hit.
 */
public final class ap {

    final Map<String, String> params = new HashMap<String, String>();

    /**
     * set: a null value removes the parameter.
     */
    public ap a(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    /**
     * build.
     */
    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
