/*
 * Logs each flip of RecordFragment's privacy switch as a UI analytics event. The label is Activate
 * Privacy or Deactivate Privacy, depending on the new state, and no other state is changed.
 */
package com.zalnorex.bhost.fragments;

import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.widgets.ToggleListener;

final class PrivacyToggleListener implements ToggleListener {
    final RecordFragment fragment;

    PrivacyToggleListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onToggled(boolean toggled) {
        AnalyticsTracker.trackEvent("Ui Action", "Toggle Switch", toggled ? "Activate Privacy" : "Deactivate Privacy", null);
    }
}
