/*
 * Opens the boaster picker when the view is clicked, after logging an analytics event. It reads
 * the owning preview fragment's boasterIds and activity at click time, so the fragment must be
 * attached then.
 */
package com.zalnorex.bhost.fragments;

import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.activities.BoasterPickerActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

final class AddBoastersClickListener implements View.OnClickListener
{
	final BoasterPreviewFragment owner;

	AddBoastersClickListener(BoasterPreviewFragment f)
	{
		owner = f;
	}

	@Override
	public final void onClick(View v)
    {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Add Boasters", null);
        Intent i = new Intent(owner.getActivity().getApplicationContext(),
                BoasterPickerActivity.class);
        i.putExtra("selectedBoastersIds", owner.boasterIds);
        i.putExtra("allFollowersChecked", false);

        i.setAction("actionAddToChannel");
        
        // The result returns to the activity's onActivityResult with request code 1327, not to the
        // fragment.
        owner.getActivity().startActivityForResult(i, 1327);
    }
}
