/*
 * Handles a tap on a row's unblock button. It logs the action to analytics, then sends a request
 * to remove the one user id captured when the row was bound, passing the activity as well.
 */
package com.zalnorex.bhost.activities.setting;

import android.view.View;

import com.zalnorex.bhost.api.request.RemoveBlacklistRequest;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.util.ArrayList;

final class UnblockClickListener implements View.OnClickListener {
    final BlackListAdapter adapter;
    /**
     * Local id taken from the cursor's _id column, fixed when the row is bound.
     */
    final long userId;

    UnblockClickListener(BlackListAdapter blackListAdapter, long user) {
        adapter = blackListAdapter;
        userId = user;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Unblock Boaster", null);
        // The request takes a list, so the single id is wrapped in a one-element list.
        ArrayList<Long> userIds = new ArrayList<Long>();
        userIds.add(userId);
        RemoveBlacklistRequest.send(adapter.activity.getApplicationContext(),
                adapter.activity, userIds);
    }
}
