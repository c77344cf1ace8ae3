/*
 * Shows the selected participant ids in a horizontal HListView. setParticipants copies the given
 * set into a fresh list, builds a new adapter over it and attaches it. It therefore needs
 * participantList, which onViewCreated binds, to be set first. How item clicks are handled depends
 * on the deletable flag.
 */
package com.zalnorex.bhost.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.HorizontalBoasterAdapter;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashSet;

public class HorizontalBoasterPreviewFragment extends BaseFragment {
    private HListView participantList;
    public ArrayList<Long> selectedBoasterIds;
    public HorizontalBoasterAdapter adapter;
    public Boolean allChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_horizontal_boaster_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        participantList = (HListView) view.findViewById(R.id.participant_list);

        super.onViewCreated(view, savedInstanceState);
    }

    public final void setParticipants(boolean deletable, HashSet<Long> participantsIds) {
        if(participantsIds != null) {
            // The copy means later changes to the caller's set do not reach the adapter, and a
            // null set yields an empty list.
            selectedBoasterIds = new ArrayList<>(participantsIds);
        } else {
            selectedBoasterIds = new ArrayList<>();
        }
        // allChecked is reset on every call, and its value, false here, is passed to the new
        // adapter.
        allChecked = false;
        adapter = new HorizontalBoasterAdapter(getActivity().getApplicationContext(), selectedBoasterIds, deletable, allChecked, (byte) 0);
        participantList.setAdapter(adapter);

        // Item taps are wired only when the list is deletable, while long presses are always wired
        // with the flag passed along.
        if (deletable) {
            participantList.setOnItemClickListener(new PickerItemClickListener(this));
        }
        participantList.setOnItemLongClickListener(new RecipientRemoveListener(this, deletable));
    }
}
