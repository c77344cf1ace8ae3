// Stands in for Google Analytics v3's MapBuilder.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters of one hit.
 */
public final class MapBuilder {

    final Map<String, String> params = new HashMap<String, String>();

    /**
     * A null value removes the parameter.
     */
    public MapBuilder set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
