/*
 * Sends an analytics UI-action event when the edit-profile location text field gains focus.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class LocationFocusListener implements View.OnFocusChangeListener {
    final EditProfileFragment fragment;

    LocationFocusListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus sends nothing, so each entry into the field logs exactly one event.
        if (hasFocus) {
            AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Location", null);
        }
    }
}
