package com.zalnorex.bhost.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zalnorex.bhost.callbacks.PlaybackCallbacks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a user's audio signature: the file at a URL, or a file just recorded.
 * <p/>
 * Listeners (callbacks.PlaybackCallbacks) are told: onPlaybackLoading(null) when a
 * source is loaded, onPlaybackPrepared() when it is prepared, onPlaybackStarted(null) when
 * it starts, onPlaybackStopped(null) when it is paused or completed, onPlaybackFailed()
 * when it can't be played.
 */
public final class LocalFilePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static LocalFilePlayer instance;

    private final Context context;
    /** Whether start() was asked for before the source was prepared. */
    private boolean startWhenPrepared;

    public MediaPlayer mediaPlayer;
    /** Whether the source is ready to be started. */
    public boolean prepared;
    /** The listeners of the player (PlaybackCallbacks). */
    public final ArrayList listeners = new ArrayList();

    private LocalFilePlayer(final Context context) {
        this.context = context;
    }

    public static LocalFilePlayer getInstance(final Context context) {
        if (instance == null) {
            instance = new LocalFilePlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates the media player, not prepared.
     */
    public void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        prepared = false;
    }

    /**
     * Sets a recorded file as the source of a reset player; the caller prepares it.
     *
     * @return whether the file could be set
     */
    public boolean setSource(final File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        prepared = false;
        startWhenPrepared = false;
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads a signature and prepares it.
     *
     * @param urlOrPath URL of the signature, or path of a local file
     * @param autoStart whether it starts once prepared
     */
    public void play(final String urlOrPath, final boolean autoStart) {
        if (urlOrPath == null || urlOrPath.length() == 0 || "null".equals(urlOrPath)) {
            return;
        }
        if (mediaPlayer == null) {
            initMediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        startWhenPrepared = autoStart;
        for (final Object listener : new ArrayList(listeners)) {
            if (listener instanceof PlaybackCallbacks) {
                ((PlaybackCallbacks) listener).onPlaybackLoading(null);
            }
        }
        try {
            mediaPlayer.setDataSource(urlOrPath);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * Starts the signature, or once it is prepared.
     */
    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            for (final Object listener : new ArrayList(listeners)) {
                if (listener instanceof PlaybackCallbacks) {
                    ((PlaybackCallbacks) listener).onPlaybackStarted(null);
                }
            }
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.pause();
            notifyStopped();
        }
    }

    public void seekTo(final int millis) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(millis);
        }
    }

    private void notifyStopped() {
        for (final Object listener : new ArrayList(listeners)) {
            if (listener instanceof PlaybackCallbacks) {
                ((PlaybackCallbacks) listener).onPlaybackStopped(null);
            }
        }
    }

    @Override
    public void onPrepared(final MediaPlayer player) {
        prepared = true;
        for (final Object listener : new ArrayList(listeners)) {
            if (listener instanceof PlaybackCallbacks) {
                ((PlaybackCallbacks) listener).onPlaybackPrepared();
            }
        }
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    @Override
    public void onCompletion(final MediaPlayer player) {
        if (prepared) {
            player.seekTo(0);
        }
        notifyStopped();
    }

    @Override
    public boolean onError(final MediaPlayer player, final int what, final int extra) {
        prepared = false;
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        for (final Object listener : new ArrayList(listeners)) {
            if (listener instanceof PlaybackCallbacks) {
                ((PlaybackCallbacks) listener).onPlaybackFailed();
            }
        }
        return true;
    }
}
