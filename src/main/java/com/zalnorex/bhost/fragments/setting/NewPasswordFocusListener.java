/*
 * Sends an analytics event when the new-password view gains focus, and keeps a reference to the
 * PasswordClickListener that created it.
 */
package com.zalnorex.bhost.fragments.setting;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class NewPasswordFocusListener implements View.OnFocusChangeListener {
    final PasswordClickListener owner;

    NewPasswordFocusListener(PasswordClickListener passwordClickListener) {
        owner = passwordClickListener;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is reported, so each time the field is entered one event is sent and
        // leaving it sends nothing.
        if (hasFocus)
            AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "New Password", null);
    }
}
