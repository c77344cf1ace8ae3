package com.zalnorex.bhost.fragments;

import com.zalnorex.bhost.audio.PlayerControls;
import com.zalnorex.bhost.audio.PlayerListener;

/**
 * Listener used to handle the playback events of the list.
 * When auto playing, the next item gets played; otherwise
 * the state of the items in the list has to be restored,
 * as well as the playback controls.
 */
final class PlaybackListener implements PlayerListener {

    final BoastListFragment owner;

    PlaybackListener(BoastListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPlaybackPaused() {
        if (owner.isAutoPlaying) {
            int newPlayingPosition = owner.playingPosition + 1;

            if (newPlayingPosition < (owner.listView.getCount() - owner.listView.getHeaderViewsCount() - owner.listView
                    .getFooterViewsCount())) {
                // play next

                owner.playItemAt(newPlayingPosition);

            } else {
                // no more next
                // stop everything, reset playback controls

                PlayerControls controls = owner.playbackHelper;
                if (controls.progressUpdater != null) {
                    controls.progressUpdater.stop();
                }
                if (controls.player != null) {
                    controls.player.pause();
                    controls.player.reset();
                }

                BoastListFragment.resetPlayerState(owner);

            }
        }

    }

    @Override
    public final void onPlaybackResumed() {
        // reset previous playback state and controls
        BoastListFragment.resetPlaybackState(owner);
        BoastListFragment.resetPlayerState(owner);

        owner.player.setState(null, PlaybackState.STATE_STOP);

        owner.adapter.notifyDataSetChanged();
    }

}
