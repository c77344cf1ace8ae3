// Stands in for Google Analytics v3's GAUsage.Field (obfuscated as ai).
package com.google.analytics.tracking.android;

/**
 * Library features whose use is counted.
 */
public enum ai {
    CONSTRUCT_APP_VIEW,
    CONSTRUCT_EVENT
}
