/*
 * Launches the group editor in new-group mode when the create button is clicked, and expects a
 * result back.
 */
package com.zalnorex.bhost.fragments;

import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.activities.EditGroupActivity;

/**
 * Click listener attached to create-new-group button.
 */
final class NewGroupClickListener implements android.view.View.OnClickListener {

    final GroupsFragment fragment;

    NewGroupClickListener(GroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        // open create new group activity
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(),
                EditGroupActivity.class);
        intent.setAction("action.edit.newGroup");
        // Starting it through the fragment sends the result to the fragment's onActivityResult,
        // tagged with request code 1418.
        fragment.startActivityForResult(intent, 1418);
    }

}
