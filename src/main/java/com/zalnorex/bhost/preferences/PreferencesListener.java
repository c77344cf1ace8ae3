/*
 * Callback pair reporting whether loading preferences succeeded or failed.
 */
package com.zalnorex.bhost.preferences;

public interface PreferencesListener {
    void onPreferencesLoaded();

    void onPreferencesError();
}
