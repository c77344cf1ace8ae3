/*
 * Shows a vertical list of boaster ids, with an add-user header row and a remove button on each
 * row. The fragment is the click listener for those remove buttons. A tap reads the button's
 * position tag, removes that id from boasterIds and refreshes the adapter. updateBoasters replaces
 * the whole list from a set. boasterIds and adapter are used here but never created, so both must
 * be assigned before either path runs.
 */
package com.zalnorex.bhost.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.UserRemoveAdapter;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashSet;

public class BoasterPreviewFragment extends BaseFragment
        implements View.OnClickListener {
    public ListView userList;
    public UserRemoveAdapter adapter;
    public ArrayList<Long> boasterIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        userList = (ListView) view.findViewById(R.id.listView_users);

        View headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.header_add_user, null, false);
        userList.addHeaderView(headerView);

        // Taps on the header row go to AddBoastersClickListener, which is given this fragment.
        headerView.setOnClickListener(new AddBoastersClickListener(this));

        super.onViewCreated(view, savedInstanceState);
    }

    public final void updateBoasters(HashSet<Long> boasters) {
        // Clearing and refilling keeps the same list instance rather than replacing the field; the
        // new order follows HashSet iteration and is not defined.
        this.boasterIds.clear();
        this.boasterIds.addAll(boasters);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_remove:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Remove Boaster", null);

                // The tapped button must carry an Integer tag under tag_boaster_position giving
                // its index in boasterIds.
                int position = (Integer) v.getTag(R.id.tag_boaster_position);
                long boasterId = boasterIds.get(position);
                // Long.valueOf selects the remove(Object) overload, so the first element equal to
                // the id is removed, not the element at index boasterId.
                boasterIds.remove(Long.valueOf(boasterId));
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
