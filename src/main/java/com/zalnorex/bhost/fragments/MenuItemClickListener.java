/*
 * Maps a tap on a side-menu row to a navigation screen. Each handled row logs a UI analytics
 * event, then starts HomeActivity with an action string for that row and a clear-stack extra.
 * Positions are shifted down by one before the switch, so rows 1 to 7 are handled while row 0 and
 * rows from 8 on fall to the default branch. After the switch the tapped row is marked checked in
 * the fragment's list view, whatever its position.
 */
package com.zalnorex.bhost.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Listener to detect the click on the side menu items,
 * to open the different navigation screens.
 */
final class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final MenuFragment fragment;

    MenuItemClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // CHECKSTYLE:OFF
        switch (position - 1) {
            // Because the switch uses position - 1, case 0 is row 1; for example, tapping row 4
            // gives 3 and opens the groups screen, and tapping row 0 gives -1.
            case 0:
                // my stream
                // track cell click
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Main Menu My Stream", null);
                // Every case builds the same HomeActivity intent; only the action string and
                // analytics label change between rows.
                Intent intent = new Intent(fragment
                        .getActivity(), HomeActivity.class);

                // extraClearStack is set true in all seven cases; the order of putExtra and
                // setAction differs between cases but does not matter, since both only fill the
                // intent before it is started.
                intent.putExtra("extraClearStack", true);
                intent.setAction("com.zalnorex.boast.ACTION_MY_NETWORK");
                // The fragment must be attached to an activity here, since getActivity() above
                // returns null for a detached fragment.
                fragment.startActivity(intent);
                break;

            case 1:
                // all boast
                // track cell click
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Main Menu All Boast", null);
                // The intent variable declared in case 0 is reused here, because all cases of a
                // switch share one scope.
                intent = new Intent(
                        fragment.getActivity(), HomeActivity.class);
                intent.setAction("com.zalnorex.boast.ACTION_ALL_BOAST");
                intent.putExtra("extraClearStack", true);
                fragment.startActivity(intent);
                break;

            case 2:
                // private stream
                // track cell click
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Main Menu Private", null);
                intent = new Intent(
                        fragment.getActivity(), HomeActivity.class);
                intent.putExtra("extraClearStack", true);
                intent.setAction("com.zalnorex.boast.ACTION_PRIVATE_STREAM");
                fragment.startActivity(intent);
                break;

            case 3:
                // groups
                // track cell click
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Main Menu Groups", null);
                intent = new Intent(
                        fragment.getActivity(), HomeActivity.class);
                intent.putExtra("extraClearStack", true);
                intent.setAction("com.zalnorex.boast.ACTION_GROUPS");

                fragment.startActivity(intent);
                break;

            case 4:
                // my favorites stream
                // track cell click
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Main Menu My Favorites", null);
                intent = new Intent(
                        fragment.getActivity(), HomeActivity.class);
                intent.putExtra("extraClearStack", true);
                intent.setAction("com.zalnorex.boast.ACTION_MY_FAVORITES");
                fragment.startActivity(intent);
                break;

            case 5:
                // my streams list
                // track cell click
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Main Menu Stream List", null);
                intent = new Intent(
                        fragment.getActivity(), HomeActivity.class);
                intent.putExtra("extraClearStack", true);
                intent.setAction("com.zalnorex.boast.ACTION_MY_STREAMS");
                fragment.startActivity(intent);
                break;

            case 6:
                // boasters suggestion
                // track cell click
                AnalyticsTracker.trackEvent("Ui Action", "Cell Pressed", "Main Menu Boasters", null);
                intent = new Intent(
                        fragment.getActivity(), HomeActivity.class);
                intent.putExtra("extraClearStack", true);
                intent.setAction("com.zalnorex.boast.ACTION_BOASTERS_SUGGESTION");
                fragment.startActivity(intent);
                break;

            // Row 0 and rows 8 and beyond start nothing, but they are still marked checked after
            // the switch.
            default:
                break;
        }
        // CHECKSTYLE:ON

        fragment.getListView().setItemChecked(position, true);

    }

}
