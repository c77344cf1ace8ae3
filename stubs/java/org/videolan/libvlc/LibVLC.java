// Stands in for LibVLC (org.videolan.libvlc.LibVLC): plays a stream through android.media.MediaPlayer.
package org.videolan.libvlc;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The player: playMRL opens and starts a stream; events go out through EventHandler.
 */
public final class LibVLC {

    static LibVLC instance;

    MediaPlayer mediaPlayer;
    Context context;
    int hardwareAcceleration = -1;
    OnNativeCrashListener crashListener;
    boolean prepared;

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    /**
     * Readies the player.
     */
    public void init(Context context) throws LibVlcException {
        if (mediaPlayer != null) {
            return;
        }
        this.context = context.getApplicationContext();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        MediaPlayerEvents events = new MediaPlayerEvents(this);
        mediaPlayer.setOnPreparedListener(events);
        mediaPlayer.setOnCompletionListener(events);
        mediaPlayer.setOnErrorListener(events);
    }

    /**
     * @param mode -1 automatic, 0 off; MediaPlayer picks its own decoders, so this is only kept
     */
    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setOnNativeCrashListener(OnNativeCrashListener listener) {
        crashListener = listener;
    }

    /**
     * Opens the stream or file at mrl and plays it once it is ready.
     */
    public void playMRL(String mrl) {
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, android.net.Uri.parse(mrl));
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError);
        }
    }

    /**
     * Resumes playing the opened stream.
     */
    public void play() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused);
        }
    }

    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Told when the native player crashes; here, when the media server dies.
     */
    public interface OnNativeCrashListener {

        void onNativeCrash();
    }
}
