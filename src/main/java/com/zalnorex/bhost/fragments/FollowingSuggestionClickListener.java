/*
 * Opens the home activity with a suggestion action when a view is clicked, using the owning
 * fragment as the intent's context and as the launcher.
 */
package com.zalnorex.bhost.fragments;

import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.activities.HomeActivity;

final class FollowingSuggestionClickListener implements View.OnClickListener {
    /**
     * Fragment that supplies both the intent's context and the startActivity call.
     */
    final FollowingFragment owner;

    FollowingSuggestionClickListener(FollowingFragment followingFragment) {
        owner = followingFragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner.getActivity(), HomeActivity.class);
        i.setAction("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION");
        owner.startActivity(i);
    }
}
