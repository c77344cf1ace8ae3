package com.zalnorex.bhost.media;

import android.content.Context;

import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.util.LibVlcHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the radio stream of a group through util.LibVlcHelper (LibVLC).
 * <p/>
 * streamUrl is the stream to play; path keeps the address the group gave
 * (a playlist may point at another stream). Listeners are told: onPlaybackPrepared() when a
 * new stream starts playing, then onPlaybackStarted(null); onPlaybackStopped(null) when
 * it is paused; onPlaybackFailed() when it can't be played.
 */
public final class VlcPlayer {

    private static VlcPlayer instance;

    private final LibVlcHelper vlc;
    private final List<PlaybackCallbacks> listeners = new ArrayList<PlaybackCallbacks>();
    private boolean playing;
    /** Whether the opened stream has not played yet. */
    private boolean loading;

    /** Address of the stream as the group gives it. */
    public String path;
    /** URL of the stream to play. */
    public String streamUrl;

    private VlcPlayer(final Context context) {
        vlc = new LibVlcHelper(context);
        vlc.completionListener = new VlcPlayingListener(this);
        vlc.errorListener = new VlcErrorListener(this);
    }

    public static VlcPlayer getInstance(final Context context) {
        if (instance == null) {
            instance = new VlcPlayer(context.getApplicationContext());
        }
        return instance;
    }

    public List<PlaybackCallbacks> getListeners() {
        return listeners;
    }

    public void addListener(final PlaybackCallbacks listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setStreamUrl(final String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Opens the stream when it is a new one, else resumes it.
     */
    public void start() {
        if (streamUrl == null) {
            return;
        }
        if (vlc.libVlc == null) {
            onError();
            return;
        }
        if (!streamUrl.equals(vlc.source)) {
            vlc.source = streamUrl;
            playing = true;
            loading = true;
            vlc.libVlc.playMRL(streamUrl);
        } else if (!playing) {
            playing = true;
            vlc.libVlc.play();
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        if (vlc.libVlc != null) {
            vlc.libVlc.pause();
        }
        for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
            listener.onPlaybackStopped(null);
        }
    }

    /**
     * The stream plays (LibVLC's MediaPlayerPlaying event).
     */
    void onPlaying() {
        playing = true;
        if (loading) {
            loading = false;
            for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
                listener.onPlaybackPrepared();
            }
        }
        for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
            listener.onPlaybackStarted(null);
        }
    }

    /**
     * The stream can't be played; the next start() opens it again.
     */
    void onError() {
        playing = false;
        loading = false;
        vlc.source = null;
        for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
            listener.onPlaybackFailed();
        }
    }
}
