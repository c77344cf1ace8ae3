/*
 * Click handler that records a UI-action analytics event for a tap on the search text field,
 * holding the search fragment it was built for.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SearchClickListener implements View.OnClickListener {

    final BaseSearchFragment fragment;

    SearchClickListener(BaseSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield",
            "Search", null);
    }

}
