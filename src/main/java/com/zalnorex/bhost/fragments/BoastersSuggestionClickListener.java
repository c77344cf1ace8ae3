/*
 * Opens HomeActivity from MyNetworkFragment on a tap, using an explicit intent that carries the
 * boasters-suggestion action and a clear-stack extra.
 */
package com.zalnorex.bhost.fragments;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalnorex.bhost.activities.HomeActivity;

final class BoastersSuggestionClickListener implements OnClickListener {
    final MyNetworkFragment fragment;

    BoastersSuggestionClickListener(MyNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity() supplies the context for the explicit intent, so the fragment must be
        // attached when the click arrives.
        Intent suggestedIntent = new Intent(fragment.getActivity(), HomeActivity.class);
        suggestedIntent.putExtra("extraClearStack", true);
        suggestedIntent.setAction("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION");
        fragment.startActivity(suggestedIntent);
    }
}
