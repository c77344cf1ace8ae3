package com.zalnorex.bhost.fragments;

import android.view.View;

import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * {@link android.view.View.OnClickListener} for clicking on the search field.
 */
final class SearchFieldClickListener implements View.OnClickListener {


    /**
     * the fragment which owns this listener
     */
    final ManageableGroupMembersFragment fragment;

    SearchFieldClickListener(ManageableGroupMembersFragment ownerFragment) {
        fragment = ownerFragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.trackEvent("Ui Action", "Edit Textfield", "Search", null);
    }
}
