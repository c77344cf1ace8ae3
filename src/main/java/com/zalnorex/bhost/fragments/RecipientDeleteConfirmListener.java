/*
 * Runs when the user confirms removing a recipient: it records an analytics event, drops the id
 * from the fragment's selected ids, refreshes the adapter and then notifies the optional action
 * listener.
 */
package com.zalnorex.bhost.fragments;

import android.content.DialogInterface;

import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Listener with effects on the deletion confirmation of a recipient.
 */
final class RecipientDeleteConfirmListener implements DialogInterface.OnClickListener {

    /**
     * The removing listener supplies both the fragment and the optional action listener.
     */
    final RecipientRemoveListener listener;
    final long recipientId;

    /**
     * Stored but not read in onClick.
     */
    final UserProfile recipient;

    RecipientDeleteConfirmListener(RecipientRemoveListener listener,
            long recipientId, UserProfile recipient) {
        this.listener = listener;
        this.recipientId = recipientId;
        this.recipient = recipient;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // track delete recipient
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Delete Recipient", null);

        // Removes by value, using the boxed id.
        listener.fragment.selectedBoasterIds.remove(Long.valueOf(recipientId));
        // The adapter is refreshed after the removal, so the list drops the recipient.
        listener.fragment.adapter.notifyDataSetChanged();

        // Null for listeners made by RecipientRemoveListener's constructor, so nothing is called
        // then.
        if (listener.actionListener != null) {
            listener.actionListener.onAction();
        }

    }

}
