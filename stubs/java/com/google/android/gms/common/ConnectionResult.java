// Stands in for Play Services' ConnectionResult.
package com.google.android.gms.common;

/**
 * Play Services status codes.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
