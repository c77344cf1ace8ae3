/*
 * Sends an analytics UI-action event whenever the edit-profile name text field gains focus.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class NameFocusListener implements View.OnFocusChangeListener {
    private final EditProfileFragment fragment;

    NameFocusListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is tracked, so leaving the field records nothing.
        if (hasFocus) {
            AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Name", null);
        }
    }
}
