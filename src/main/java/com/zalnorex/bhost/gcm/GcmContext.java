/*
 * Holds a single Android Context in a final, publicly readable field.
 */
package com.zalnorex.bhost.gcm;

import android.content.Context;

public final class GcmContext {

    public final Context context;

    public GcmContext(final Context context) {
        this.context = context;
    }

}
