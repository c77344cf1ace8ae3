// Part of the LibVLC stand-in: turns MediaPlayer callbacks into LibVLC events.
package org.videolan.libvlc;

import android.media.MediaPlayer;

/**
 * Starts playback once prepared and reports playing, end and errors through EventHandler.
 */
final class MediaPlayerEvents implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    final LibVLC libVlc;

    MediaPlayerEvents(LibVLC libVlc) {
        this.libVlc = libVlc;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        libVlc.prepared = true;
        libVlc.play();
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached);
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        libVlc.prepared = false;
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED && libVlc.crashListener != null) {
            libVlc.crashListener.onNativeCrash();
        }
        EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError);
        return true;
    }
}
