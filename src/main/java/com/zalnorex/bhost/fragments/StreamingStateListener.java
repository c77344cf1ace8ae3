/*
 * Keeps the group fragment's streaming controls in step with playback: stop unchecks and start
 * checks the streaming button in both the header and the empty-group view. Loading shows the
 * waiting state, preparation starts the fragment's player, and failure resets the state, hides the
 * buttons and shows a long error toast. When streaming starts, the AudioPlayer instance is paused.
 */
package com.zalnorex.bhost.fragments;

import android.view.View;
import android.widget.Checkable;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.media.AudioPlayer;

/**
 * Listener used to follow the streaming state of the group fragment
 * and to update the streaming buttons accordingly.
 */
final class StreamingStateListener implements PlaybackCallbacks {

    /**
     * The fragment owns the views, the player and the state methods that each callback uses.
     */
    final GroupFragment fragment;

    StreamingStateListener(GroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPlaybackStopped(BhostItem item) {
        // uncheck the streaming buttons

        View viewInHeader = fragment.headerView.findViewById(R.id.button_radio_streaming);
        // Both views are updated, so whichever one is showing matches the playback state.
        View viewInEmpty = fragment.emptyGroupView.findViewById(R.id.button_radio_streaming);

        // A view may lack the streaming button, so findViewById can return null.
        if (viewInHeader != null) {
            ((Checkable) viewInHeader).setChecked(false);
        }

        if (viewInEmpty != null) {
            ((Checkable) viewInEmpty).setChecked(false);
        }

    }

    @Override
    public final void onPlaybackPrepared() {
        // Playback starts only after the player reports that it is prepared.
        fragment.audioPlayer.start();

    }

    @Override
    public final void onPlaybackLoading(BhostItem item) {
        // The waiting state stays until start or failure calls resetActivityState.
        fragment.showWaitingState();

    }

    @Override
    public final void onPlaybackStarted(BhostItem item) {
        // Starting clears the waiting state shown during loading.
        fragment.resetActivityState();

        // pause the player

        AudioPlayer playerInstance = AudioPlayer.getInstance(fragment.context);
        // getInstance may return null; then there is nothing to pause.
        if (playerInstance != null) {
            playerInstance.pause();
        }

        // check the streaming buttons

        View viewInHeader = fragment.headerView.findViewById(R.id.button_radio_streaming);
        // The same two lookups as in onPlaybackStopped, now checking the buttons.
        View viewInEmpty = fragment.emptyGroupView.findViewById(R.id.button_radio_streaming);

        if (viewInHeader != null) {
            ((Checkable) viewInHeader).setChecked(true);
        }

        if (viewInEmpty != null) {
            ((Checkable) viewInEmpty).setChecked(true);
        }

    }

    @Override
    public final void onPlaybackFailed() {
        // The waiting state is cleared before the buttons are hidden and the error is shown.
        fragment.resetActivityState();

        // The streaming buttons are hidden after a failure.
        fragment.hideStreamingButtons();

        // display the problem to the user
        Toast.makeText(fragment.getActivity().getApplicationContext(),
                fragment.getActivity().getApplicationContext().getResources()
                        .getString(R.string.media_player_io_error), Toast.LENGTH_LONG).show();
    }

}
