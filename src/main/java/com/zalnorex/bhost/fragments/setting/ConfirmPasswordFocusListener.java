package com.zalnorex.bhost.fragments.setting;

import android.view.View;

import com.zalnorex.bhost.util.Analytics;

final class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    final PasswordClickListener owner;

    ConfirmPasswordFocusListener(PasswordClickListener passwordClickListener) {
        owner = passwordClickListener;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            Analytics.AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Confirm New Password", null);
    }
}
