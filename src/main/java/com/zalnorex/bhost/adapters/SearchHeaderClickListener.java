/*
 * Handles a click on a global search section header. It logs which section's "more results" was
 * pressed, then opens HomeActivity with the search action, the owner's current query and the
 * section type. The type is read from the clicked view's tag, so the header must carry it first.
 */
package com.zalnorex.bhost.adapters;

import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class SearchHeaderClickListener implements View.OnClickListener {

    final GlobalSearchAdapter owner;

    SearchHeaderClickListener(GlobalSearchAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer, because a missing tag fails when it is unboxed.
        int resultType = (Integer) view.getTag();
        Intent intent = new Intent(owner.context, HomeActivity.class);
        intent.setAction("com.zalnorex.boast.ACTION_SEARCH");

        // Types 1 to 4 each log two events. Any other value logs nothing but still opens the
        // search.
        switch (resultType) {
            case 1:
                AnalyticsTracker.trackEvent("Ui Action", "Section Header", "More Profile Results", null);
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "More Profile Results", null);
                break;
            case 2:
                AnalyticsTracker.trackEvent("Ui Action", "Section Header", "More Boast Results", null);
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "More Boast Results", null);
                break;
            case 3:
                AnalyticsTracker.trackEvent("Ui Action", "Section Header", "More Stream Results", null);
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "More Stream Results", null);
                break;
            case 4:
                AnalyticsTracker.trackEvent("Ui Action", "Section Header", "More Group Results", null);
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "More Group Results", null);
                break;
        }

        intent.putExtra("search", owner.searchQuery);
        intent.putExtra("resultTypeId", resultType);
        // This flag is needed when owner.context is not an Activity, because starting an activity
        // from such a context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);

    }
}
