/*
 * Routes a click on a search cell using the id and type tags set at bind time: types 1, 3 and 4
 * start HomeActivity with a profile, stream or group action and the id as extra, while type 2
 * loads the boast and hands it the clicked view's id.
 */
package com.zalnorex.bhost.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.data.BhostItem;

/**
 * Clicks in the search cells: opens the profile, stream or group tagged on the view
 * (R.id.tag_search_id, R.id.tag_search_type: 1 boaster, 2 boast, 3 stream, 4 group);
 * on a boast cell, the clicked view picks the action (details, profile, group, picture).
 */
public final class SearchIdClickListener implements View.OnClickListener {

    private final Activity activity;

    public SearchIdClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Long searchId = (Long) view.getTag(R.id.tag_search_id);
        final Integer searchType = (Integer) view.getTag(R.id.tag_search_type);
        // Missing tags, a non-positive id or no type end the click; for example a view tagged with
        // id 0 and type 1 opens nothing.
        if (searchId == null || searchId.longValue() <= 0 || searchType == null) {
            return;
        }
        switch (searchType.intValue()) {
            case 1: {
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Profile", null);
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_PROFILE");
                intent.putExtra("boasterId", searchId);
                activity.startActivity(intent);
                break;
            }
            case 2: {
                // The boast is looked up by id through the application context; an unknown id
                // makes the click do nothing.
                BhostItem boast = BhostItem.loadById(activity.getApplicationContext(), searchId.longValue());
                if (boast != null) {
                    // The boast picks the action from the view id, so the same listener serves its
                    // chevron, avatar and picture views.
                    boast.handleAction(view.getId(), activity);
                }
                break;
            }
            case 3: {
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Stream", null);
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_STREAM");
                intent.putExtra("extraStreamId", searchId);
                activity.startActivity(intent);
                break;
            }
            case 4: {
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Group", null);
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_GROUP");
                intent.putExtra("groupId", searchId);
                activity.startActivity(intent);
                break;
            }
            // Any other type value does nothing.
            default:
                break;
        }
    }
}
