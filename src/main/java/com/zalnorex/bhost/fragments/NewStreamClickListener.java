package com.zalnorex.bhost.fragments;

import android.content.Intent;
import android.view.View;

import com.zalnorex.bhost.activities.EditStreamActivity;

/**
 * Click listener attached to create-new-stream button.
 */
final class NewStreamClickListener implements android.view.View.OnClickListener {

    final StreamsFragment fragment;

    NewStreamClickListener(StreamsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        // open the stream form with no stream: it creates one
        Intent intent = new Intent(fragment.getActivity(), EditStreamActivity.class);
        fragment.startActivityForResult(intent, 9876);
    }

}
