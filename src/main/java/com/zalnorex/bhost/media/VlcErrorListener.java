package com.zalnorex.bhost.media;

import android.media.MediaPlayer;

/**
 * Receives LibVLC's errors and native crashes, reported by util.LibVlcHelper.
 */
final class VlcErrorListener implements MediaPlayer.OnErrorListener {

    final VlcPlayer player;

    VlcErrorListener(final VlcPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        player.onError();
        return true;
    }
}
