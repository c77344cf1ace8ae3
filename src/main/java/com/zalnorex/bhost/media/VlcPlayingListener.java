package com.zalnorex.bhost.media;

import android.media.MediaPlayer;

/**
 * Receives LibVLC's MediaPlayerPlaying event (260), which util.LibVlcHelper reports
 * through its completion listener.
 */
final class VlcPlayingListener implements MediaPlayer.OnCompletionListener {

    final VlcPlayer player;

    VlcPlayingListener(final VlcPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        player.onPlaying();
    }
}
