/*
 * Hides RecordFragment's recorder layout while an animation runs and shows it again when the
 * animation ends. It also hides HomeActivity's floating button at the end. Both steps are skipped
 * for the studio.action.signature action, and then the host is never cast to HomeActivity.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.view.animation.Animation;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;

final class RecorderAnimationListener implements Animation.AnimationListener {
    final RecordFragment fragment;
    final View view;

    RecorderAnimationListener(RecordFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // action must be non-null here and in onAnimationStart, because equals is called on it.
        if (!this.fragment.action.equals("studio.action.signature")) {
            ((HomeActivity) this.fragment.getActivity()).hideFloatingButton();
            this.view.findViewById(R.id.layout_recorder).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (!this.fragment.action.equals("studio.action.signature")) {
            this.view.findViewById(R.id.layout_recorder).setVisibility(View.INVISIBLE);
        }
    }
}
