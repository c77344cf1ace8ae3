/*
 * Ends the blur overlay around RecordFragment's recorder panel. On animation start, the blur_test
 * view fades from alpha 1 to 0 over 300 ms. For any action other than studio.action.signature, the
 * host is cast to HomeActivity: it shows its floating button, unlocks its drawer, refreshes its
 * action bar and clears the blur, while the recorder layout is hidden. For the signature action,
 * the host is cast to EditProfileActivity and only the fade runs. On end, the recorder layout is
 * shown and the blur view is removed.
 */
package com.zalnorex.bhost.fragments;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.ClearBlurRunnable;
import com.zalnorex.bhost.activities.EditProfileActivity;
import com.zalnorex.bhost.activities.HomeActivity;

final class BlurAnimationListener implements Animation.AnimationListener {
    final RecordFragment fragment;
    final View view;
    final View blurView;

    BlurAnimationListener(RecordFragment fragment, View view, View blurView) {
        this.fragment = fragment;
        this.view = view;
        this.blurView = blurView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.findViewById(R.id.layout_recorder).setVisibility(View.VISIBLE);
        this.blurView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // action must be non-null, because equals is called on it.
        if (!this.fragment.action.equals("studio.action.signature")) {
            ((HomeActivity) this.fragment.getActivity()).showFloatingButton();
            HomeActivity homeActivity = (HomeActivity) this.fragment.getActivity();
            com.nineoldandroids.animation.ObjectAnimator.ofFloat(homeActivity.findViewById(R.id.blur_test), "alpha", new float[]{1.0f, 0.0f}).setDuration(300L).start();
            Handler h = new Handler();
            // The 300 ms delay equals the fade duration, so the blur is cleared once the fade has
            // run out.
            h.postDelayed(new ClearBlurRunnable(homeActivity), 300L);
            homeActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            homeActivity.refreshActionBar();
            this.view.findViewById(R.id.layout_recorder).setVisibility(View.INVISIBLE);
            // Returning here keeps the EditProfileActivity fade below from running for a
            // HomeActivity host.
            return;
        }
        com.nineoldandroids.animation.ObjectAnimator.ofFloat(((EditProfileActivity) this.fragment.getActivity()).findViewById(R.id.blur_test), "alpha", new float[]{1.0f, 0.0f}).setDuration(300L).start();
    }
}
