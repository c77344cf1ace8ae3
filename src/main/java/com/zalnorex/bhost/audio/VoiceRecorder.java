package com.zalnorex.bhost.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.util.Logger;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.widgets.CircularProgressBar;
import com.zalnorex.bhost.widgets.SoundRoundView;

import java.io.File;

/**
 * Records a short voice clip and plays it back; state 0 is idle, 1 playing, 2 recording.
 */
public final class VoiceRecorder implements OnCompletionListener, OnPreparedListener, OnClickListener {
    private final MediaPlayer notificationPlayer;
    public int recordedMillis;
    final Context context;
    public String filePath;
    public boolean hasRecording;
    public RecorderCallback callback;
    public final View playButton;
    public final TextView remainingView;
    public ProgressBar progressBar;
    public SoundRoundView soundView;
    public final TextView positionView;
    int state;
    long startTime;
    MediaRecorder recorder;
    MediaPlayer player;
    final View recordButton;
    final Handler handler;
    /** The handler running the progress updates; set to null, they stop. */
    public Handler progressTask;
    private boolean prepared;
    
    public VoiceRecorder(final Context context, final View view) {
        this.remainingView = null;
        this.recordedMillis = 0;
        this.recorder = null;
        this.hasRecording = false;
        this.context = context;
        initPlayer();
        this.notificationPlayer = MediaPlayer.create(context, R.raw.notification);
        // The start sound's completion is what starts recording.
        this.notificationPlayer.setOnCompletionListener(new RecordStarter(this));
        (this.recordButton = view.findViewById(R.id.button_rec)).setOnClickListener(this);
        this.recordButton.setEnabled(true);
        (this.playButton = view.findViewById(R.id.button_play)).setOnClickListener(this);
        // Play stays disabled at half opacity until a recording has been made.
        this.playButton.setEnabled(false);
        ViewHelper.setAlpha(this.playButton, 0.5f);
        this.positionView = (TextView)view.findViewById(R.id.textView_position);
        this.handler = new ProgressHandler(this);
    }
    
    /**
     * Starts playback if prepared; otherwise prepares the file asynchronously and onPrepared calls
     * this again.
     */
    private void startPlayback() {
        ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (this.prepared) {
            this.state = 1;
            this.player.start();
            this.progressTask = this.handler;
            this.handler.sendEmptyMessage(0);
            this.recordButton.setEnabled(false);
        }
        else if (this.filePath != null) {
            if (this.player == null) {
                this.initPlayer();
            }
            else {
                // A reused player must be reset before a new data source is set.
                this.player.reset();
            }
            this.prepared = false;
            final File file = new File(this.filePath);
            // A missing file leaves the player unprepared and nothing plays.
            if (file.exists()) {
                try {
                    this.player.setDataSource(this.context, Uri.fromFile(file));
                    this.player.prepareAsync();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    private void initPlayer() {
        (this.player = new MediaPlayer()).setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
    }
    
    public final void playStartSound() {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Start Recorder", null);
        this.notificationPlayer.start();
    }
    
    /**
     * progressBar must be a CircularProgressBar and not null, as it is cast here.
     */
    @SuppressLint("ResourceAsColor")
	public final void stopRecording() {
        this.state = 0;
        if (this.recorder != null) {
            try {
                // If stop throws, hasRecording and recordedMillis keep their earlier values.
                this.recorder.stop();
                this.hasRecording = true;
                // Length is measured by wall clock from startTime, not from the file.
                this.recordedMillis = (int)(System.currentTimeMillis() - this.startTime);
            }
            catch (Exception ex) {
                Logger.error("BoastRecorder", "Stop recording error: " + ex.getLocalizedMessage());
            }
            // Released whether or not stop succeeded.
            this.recorder.release();
            this.recorder = null;
        }
        this.handler.removeMessages(0);
        this.recordButton.setEnabled(true);
        this.recordButton.setSelected(false);
        ((CircularProgressBar)this.progressBar).setProgressColor(R.color.yellow);
        this.playButton.setEnabled(true);
        ViewHelper.setAlpha(this.playButton, 1.0f);
        if (this.callback != null) {
            this.callback.onRecordingFinished();
        }
        ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }
    
    /**
     * Returns null before any recording path is set; the file itself may not exist.
     */
    public final File getRecordingFile() {
        return (this.filePath != null) ? new File(this.filePath) : null;
    }
    
    public final void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        if (this.progressBar != null) {
            this.progressBar.setProgress(0);
            this.progressBar.setSecondaryProgress(0);
        }
        // Cleared so the next play prepares the player again.
        this.prepared = false;
    }
    
    @Override
    @SuppressLint("ResourceAsColor")
	public final void onClick(final View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.button_rec: {
                // In state 2 the button stops recording.
                if (this.state == 2) {
                    view.setSelected(false);
                    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Stop Recorder", null);
                    this.stopRecording();
                    ((CircularProgressBar)this.progressBar).setProgressColor(R.color.yellow);
                }
                else {
                    ((CircularProgressBar)this.progressBar).setProgressColor(R.color.bg_dark);
                    // With a recording already made and a callback set, the press is handed on
                    // instead of recording again.
                    if (this.hasRecording && this.callback != null) {
                        this.callback.onPlaybackRequested();
                    }
                    else {
                        view.setSelected(true);
                        // Recording begins only when this sound completes.
                        this.playStartSound();
                    }
                }
                break;
            }
            case R.id.button_play: {
                // An unchecked button pauses, but only a prepared player that is playing.
                if (!((Checkable)view).isChecked()) {
                    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Stop Recorder", null);
                    if (this.prepared && this.player.isPlaying()) {
                        ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
                        this.state = 0;
                        this.handler.removeMessages(0);
                        this.player.pause();
                        this.recordButton.setEnabled(true);
                    }
                }
                else {
                    if (this.player != null && this.player.getCurrentPosition() > 0) {
                        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Resume", null);
                    }
                    else {
                        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Play", null);
                    }
                    this.startPlayback();
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        // Rewinding here and keeping prepared set lets the next play start from the beginning
        // without preparing again.
        this.player.seekTo(0);
        if (this.progressBar != null) {
            // The secondary progress holds the recorded length, so the bar ends full.
            this.progressBar.setProgress(this.progressBar.getSecondaryProgress());
        }
        this.recordButton.setEnabled(true);
        ((Checkable)this.playButton).setChecked(false);
        this.handler.removeMessages(0);
        this.state = 0;
    }
    
    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        // Set before startPlayback so it takes the start branch instead of preparing again.
        this.prepared = true;
        this.startPlayback();
    }
}
