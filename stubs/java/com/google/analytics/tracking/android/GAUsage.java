// Stands in for Google Analytics v3's GAUsage.
package com.google.analytics.tracking.android;

import java.util.EnumSet;

/**
 * Records which library features were used.
 */
public final class GAUsage {

    static final GAUsage instance = new GAUsage();

    final EnumSet<Field> used = EnumSet.noneOf(Field.class);

    public static GAUsage getInstance() {
        return instance;
    }

    public synchronized void setUsage(Field field) {
        used.add(field);
    }

    /**
     * Library features whose use is counted.
     */
    public enum Field {
        CONSTRUCT_APP_VIEW,
        CONSTRUCT_EVENT
    }
}
