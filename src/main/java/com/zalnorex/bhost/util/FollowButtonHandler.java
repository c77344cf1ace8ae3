/*
 * Click handler and request callback in one object: a click reads the boaster id from the button
 * tag, loads that user, and either opens the unfollow dialog or sends a follow request with itself
 * as callback. Success and error both rebind the cells through the adapter field, which must be
 * set for any refresh to happen.
 */
package com.zalnorex.bhost.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.callbacks.ItemAdapter;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.requests.FollowRequest;
import com.zalnorex.bhost.unfollow.UnfollowDialog;

/**
 * Follow and unfollow buttons of the boaster cells of the search lists: follows the
 * boaster tagged on the button (R.id.tag_search_id), or asks to unfollow him, then
 * refreshes the adapter.
 */
public final class FollowButtonHandler implements View.OnClickListener, RequestCallback {

    private final Activity activity;

    /** The list refreshed once the relationship changed. */
    public ItemAdapter adapter;

    public FollowButtonHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Long boasterId = (Long) view.getTag(R.id.tag_search_id);
        // An untagged view or an unknown boaster ends the click with nothing sent.
        if (boasterId == null) {
            return;
        }
        final UserProfile boaster = UserProfile.loadById(activity.getApplicationContext(), boasterId.longValue());
        if (boaster == null) {
            return;
        }
        if (boaster.following) {
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Unfollow", null);
            new UnfollowDialog(boaster, new FollowButtonUnfollowCallback(this)).show(activity, this);
        } else {
            AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Follow", null);
            FollowRequest.send(activity.getApplicationContext(), this, boasterId);
        }
        // The cells are rebound at once, before the request or dialog finishes, and again when the
        // callback fires.
        refresh();
    }

    /**
     * Binds the cells again.
     */
    void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSuccess(int type, Object result) {
        refresh();
    }

    @Override
    public void onRequestError(int type, int status, Object body, Object payload) {
        // The toast is skipped while the activity is finishing, but the list still refreshes.
        if (!activity.isFinishing()) {
            Toast.makeText(activity.getApplicationContext(), R.string.error_all_default, Toast.LENGTH_SHORT).show();
        }
        refresh();
    }
}
