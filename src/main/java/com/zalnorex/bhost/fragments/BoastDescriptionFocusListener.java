/*
 * Sends a "Ui Action / Edit Textfield / Boast Description" analytics event each time the attached
 * view gains focus.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class BoastDescriptionFocusListener implements View.OnFocusChangeListener {
    final RecordFragment fragment;

    BoastDescriptionFocusListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is ignored, so each focus gain produces exactly one event.
        if (hasFocus) {
            AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Boast Description", null);
        }
    }
}
