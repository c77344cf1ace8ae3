/*
 * Playback callbacks for the signature play button on BoasterProfileFragment. When playback stops,
 * the play button is unchecked. When playback starts, the shared AudioPlayer from the fragment's
 * context is paused. Loading, failure and prepared events are ignored.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.Checkable;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.media.AudioPlayer;

final class SignaturePlayerListener implements PlaybackCallbacks {
    final BoasterProfileFragment fragment;
    final View view;

    SignaturePlayerListener(BoasterProfileFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onPlaybackStopped(BhostItem item) {
        ((Checkable) this.view.findViewById(R.id.button_play_signature)).setChecked(false);
    }

    @Override
    public final void onPlaybackStarted(BhostItem item) {
        // getInstance may return null, and then no pause is attempted.
        AudioPlayer player = AudioPlayer.getInstance(this.fragment.context);
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public final void onPlaybackLoading(BhostItem item) {
    }

    @Override
    public final void onPlaybackFailed() {
    }

    @Override
    public final void onPlaybackPrepared() {
    }
}
