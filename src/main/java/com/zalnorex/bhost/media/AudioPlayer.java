package com.zalnorex.bhost.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;

import com.zalnorex.bhost.audio.DownloadManager;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.fragments.PlaybackState;
import com.zalnorex.bhost.util.HashUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The boast player of the whole app. Plays the audio file of one boast at a time:
 * from the music cache when the file was downloaded before, else from its URL (and
 * the file is queued for the cache). Keeps the playback state of each boast for the
 * cells, and plays the boasts of the queue one after the other.
 * <p/>
 * Listeners are told: onPlaybackLoading(boast) when a boast starts loading,
 * onPlaybackPrepared() when it is prepared, onPlaybackStarted(boast) when it starts playing,
 * onPlaybackStopped(boast) when it is paused, stopped or completed, onPlaybackFailed()
 * when it can't be played.
 */
public final class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static AudioPlayer instance;

    private final Context context;
    private final ArrayList<PlaybackCallbacks> listeners = new ArrayList<PlaybackCallbacks>();
    private final HashMap<Long, PlaybackState> states = new HashMap<Long, PlaybackState>();
    private MediaPlayer mediaPlayer;
    /** Position to go back to once a released player is prepared again. */
    private int resumePosition;

    /** Boasts played after the current one (BhostItem), or null. */
    public ArrayList queue;
    /** The boast being loaded, played or paused, or null. */
    public BhostItem currentBoast;
    /** Whether the current boast is ready to be started. */
    public boolean prepared;

    private AudioPlayer(final Context context) {
        this.context = context;
    }

    public static AudioPlayer getInstance(final Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * The cached file of the boast audio when there is one, else its URL, which is
     * then queued for download.
     */
    private String getSource(final String url) {
        final File musicDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (musicDir != null) {
            HashUtil.getInstance();
            final File cached = new File(musicDir, HashUtil.md5OfString(url));
            if (cached.exists() && cached.length() > 0) {
                return cached.getAbsolutePath();
            }
        }
        DownloadManager.getInstance(context).enqueue(url);
        return url;
    }

    /**
     * Loads the boast and plays it once prepared.
     */
    public void play(final BhostItem boast) {
        if (boast == null || boast.audioFile == null || "null".equals(boast.audioFile)) {
            return;
        }
        if (currentBoast != null && currentBoast.bhostId != boast.bhostId) {
            states.put(currentBoast.bhostId, PlaybackState.STATE_STOP);
        }
        currentBoast = boast;
        resumePosition = 0;
        prepared = false;
        if (mediaPlayer == null) {
            initMediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        states.put(boast.bhostId, PlaybackState.STATE_LOAD);
        notifyLoading(boast);
        try {
            mediaPlayer.setDataSource(getSource(boast.audioFile));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (SecurityException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Starts or resumes the current boast. A released player is prepared again.
     */
    public void start() {
        if (currentBoast == null) {
            return;
        }
        if (mediaPlayer == null) {
            final int position = resumePosition;
            play(currentBoast);
            resumePosition = position;
        } else if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            states.put(currentBoast.bhostId, PlaybackState.STATE_PLAY);
            notifyStarted(currentBoast);
        }
    }

    /**
     * Pauses the current boast; a boast still loading is given up.
     */
    public void pause() {
        if (currentBoast == null || mediaPlayer == null) {
            return;
        }
        if (prepared) {
            if (!mediaPlayer.isPlaying()) {
                return;
            }
            mediaPlayer.pause();
        } else {
            mediaPlayer.reset();
        }
        states.put(currentBoast.bhostId, PlaybackState.STATE_STOP);
        notifyStopped(currentBoast);
    }

    /**
     * Stops the playback and forgets the current boast and the queue.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (currentBoast != null) {
            states.put(currentBoast.bhostId, PlaybackState.STATE_NONE);
        }
        prepared = false;
        resumePosition = 0;
        currentBoast = null;
        queue = null;
    }

    /**
     * Frees the media player while nothing plays; the current boast is kept, and
     * start() prepares it again where it was.
     */
    public void release() {
        if (mediaPlayer == null || (prepared && mediaPlayer.isPlaying())
                || (currentBoast != null && getState(currentBoast.bhostId) == PlaybackState.STATE_LOAD)) {
            return;
        }
        if (prepared) {
            resumePosition = mediaPlayer.getCurrentPosition();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public boolean isCurrent(final long bhostId) {
        return currentBoast != null && currentBoast.bhostId == bhostId;
    }

    public PlaybackState getState(final long bhostId) {
        final PlaybackState state = states.get(bhostId);
        return state != null ? state : PlaybackState.STATE_NONE;
    }

    /**
     * @param bhostId the boast, or null for the current one
     * @param state   its new state
     */
    public void setState(final Long bhostId, final PlaybackState state) {
        if (bhostId != null) {
            states.put(bhostId, state);
        } else if (currentBoast != null) {
            states.put(currentBoast.bhostId, state);
        }
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return resumePosition;
    }

    public void addListener(final PlaybackCallbacks listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final PlaybackCallbacks listener) {
        listeners.remove(listener);
    }

    @Override
    public void onPrepared(final MediaPlayer player) {
        if (player != mediaPlayer || currentBoast == null) {
            return;
        }
        prepared = true;
        for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
            listener.onPlaybackPrepared();
        }
        if (resumePosition > 0 && resumePosition < player.getDuration()) {
            player.seekTo(resumePosition);
        }
        player.start();
        states.put(currentBoast.bhostId, PlaybackState.STATE_PLAY);
        notifyStarted(currentBoast);
    }

    @Override
    public void onCompletion(final MediaPlayer player) {
        final BhostItem completed = currentBoast;
        if (completed == null) {
            return;
        }
        resumePosition = 0;
        states.put(completed.bhostId, PlaybackState.STATE_STOP);
        notifyStopped(completed);

        // Go on with the queue, skipping the boast just played
        while (queue != null && !queue.isEmpty()) {
            final BhostItem next = (BhostItem) queue.remove(0);
            if (next != null && next.bhostId != completed.bhostId) {
                play(next);
                return;
            }
        }
    }

    @Override
    public boolean onError(final MediaPlayer player, final int what, final int extra) {
        prepared = false;
        resumePosition = 0;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (currentBoast != null) {
            states.put(currentBoast.bhostId, PlaybackState.STATE_NONE);
        }
        for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
            listener.onPlaybackFailed();
        }
        return true;
    }

    private void notifyLoading(final BhostItem boast) {
        for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
            listener.onPlaybackLoading(boast);
        }
    }

    private void notifyStarted(final BhostItem boast) {
        for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
            listener.onPlaybackStarted(boast);
        }
    }

    private void notifyStopped(final BhostItem boast) {
        for (final PlaybackCallbacks listener : new ArrayList<PlaybackCallbacks>(listeners)) {
            listener.onPlaybackStopped(boast);
        }
    }
}
