// Stands in for Google Analytics v3's GAUsage (obfuscated as ah).
package com.google.analytics.tracking.android;

import java.util.EnumSet;

/**
 * Records which library features were used.
 */
public final class ah {

    static final ah instance = new ah();

    final EnumSet<ai> used = EnumSet.noneOf(ai.class);

    /**
     * getInstance.
     */
    public static ah a() {
        return instance;
    }

    /**
     * setUsage.
     */
    public synchronized void a(ai field) {
        used.add(field);
    }
}
