package com.zalnorex.bhost.fragments;

import android.view.View;

import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;

/**
 * A listener forwarding the click on the floating button to the
 * hosting activity.
 */
final class FloatingButtonClickListener implements android.view.View.OnClickListener {

    final GroupFragment fragment;

    FloatingButtonClickListener(GroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((AbstractBaseWithFloatingButtonActivity) fragment.getActivity()).onFloatingButtonClicked();
    }

}
