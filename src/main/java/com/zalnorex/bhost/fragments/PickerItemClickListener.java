/*
 * Handles clicks on the recipient picker: only position 0 acts, opening BoasterPickerActivity with
 * the current selection and all-followers flag.
 */
package com.zalnorex.bhost.fragments;

import android.content.Intent;

import com.zalnorex.bhost.activities.BoasterPickerActivity;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * Click listener used to handle the different clicks into the picker.
 */
final class PickerItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The fragment's selection fields are read at click time, so the picker receives the current
     * state.
     */
    final HorizontalBoasterPreviewFragment fragment;

    PickerItemClickListener(HorizontalBoasterPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        // Other positions are ignored.
        if (position == 0) {
            // open boaster picker
            Intent intent = new Intent(fragment.getActivity()
                    .getApplicationContext(), BoasterPickerActivity.class);
            intent.putExtra("selectedBoastersIds", fragment.selectedBoasterIds);
            intent.putExtra("allFollowersChecked", fragment.allChecked);
            // Started from the activity, so the result goes to the activity's onActivityResult
            // with request code 1327, not to the fragment.
            fragment.getActivity().startActivityForResult(intent,
                    1327);

        }
    }

}
