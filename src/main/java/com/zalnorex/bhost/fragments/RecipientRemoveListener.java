/*
 * Handles a long click on a recipient: when removal is allowed and the id is positive and not the
 * signed-in user's, it loads that user and shows an OK/Cancel dialog; OK runs
 * RecipientDeleteConfirmListener.
 */
package com.zalnorex.bhost.fragments;

import android.app.AlertDialog;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.ActionListener;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * Listener with effects on removing a recipient.
 */
final class RecipientRemoveListener implements AdapterView.OnItemLongClickListener {

    /**
     * Provides the activity, strings and selection state that the dialog and the confirm listener
     * use.
     */
    final HorizontalBoasterPreviewFragment fragment;
    /**
     * When false, long clicks never show the dialog.
     */
    final boolean allowRemove;
    final ActionListener actionListener;

    RecipientRemoveListener(HorizontalBoasterPreviewFragment fragment, boolean allowRemove) {
        this.fragment = fragment;
        this.allowRemove = allowRemove;
        // This constructor always leaves actionListener null.
        this.actionListener = null;
    }

    @Override
    public final boolean onItemLongClick(long id) {
        // Ids of zero or less are skipped, as is every id when allowRemove is false.
        if (id > 0 && allowRemove) {
            // The user is loaded before the self-check, because its username goes into the dialog
            // message.
            UserProfile user = UserProfile.loadById(fragment.getActivity(),
                    id);

            long userId = BoastPreferences.getInstance(
                    fragment.getActivity()
                            .getApplicationContext())
                    .getUserId();

            // The signed-in user cannot be removed from the list.
            if (id != userId) {
                // delete recipient dialog

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                // set dialog
                builder.setMessage(fragment.getString(
                                R.string.studio_remove_this_boaster_from_list,
                                user.username
                        )
                );

                // when ok is clicked, remove recipient
                builder.setPositiveButton(android.R.string.ok,
                        new RecipientDeleteConfirmListener(this, id, user));

                // Cancel has no listener, so it only closes the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);

                builder.show();

            }
        }

        // Returns false in every case, including after the dialog is shown.
        return false;
    }

}
