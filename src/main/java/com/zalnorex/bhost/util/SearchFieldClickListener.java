/*
 * Records an analytics event each time the view it is attached to is clicked, tagged as a UI
 * action that edits the search text field.
 */
package com.zalnorex.bhost.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SearchFieldClickListener implements OnClickListener {

    final SearchHelper owner;

    SearchFieldClickListener(SearchHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Category, action and label strings identify the event; no extra value is passed.
        AnalyticsTracker.trackEvent("Ui Action",
                "Edit Textfield",
                "Search",
                null);
    }
}
