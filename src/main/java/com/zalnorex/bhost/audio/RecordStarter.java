package com.zalnorex.bhost.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import com.nineoldandroids.view.ViewHelper;
import com.zalnorex.bhost.util.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Starts recording once the start sound has finished playing.
 */
final class RecordStarter implements MediaPlayer.OnCompletionListener
{
    final VoiceRecorder owner;
    
    RecordStarter(final VoiceRecorder owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        // The playback player is released first, so a later play prepares the new file again.
        owner.releasePlayer();
        final AudioManager audioManager = (AudioManager)owner.context.getSystemService(Context.AUDIO_SERVICE);
        // Recording is skipped only when focus is refused and music is playing; the callback is
        // told instead.
        if (audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_FAILED && audioManager.isMusicActive()) {
            if (owner.callback != null) {
                owner.callback.onMusicBusy();
            }
        }
        else {
            owner.recordButton.setSelected(true);
            owner.filePath = AppUtils.getCacheDirectory(owner.context).getAbsolutePath();
            // AAC encoder on newer devices, AMR otherwise
            int encoder = MediaRecorder.AudioEncoder.AAC;
            int outputFormat;
            // GINGERBREAD_MR1 is API level 10.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                outputFormat = MediaRecorder.OutputFormat.THREE_GPP;
                owner.filePath += "/audio.aac";
            }
            else {
                outputFormat = MediaRecorder.OutputFormat.AMR_NB;
                encoder = MediaRecorder.AudioEncoder.AMR_NB;
                owner.filePath += "/audio.amr";
            }
            final File file = new File(owner.filePath);
            try {
                file.createNewFile();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            (owner.recorder = new MediaRecorder()).setAudioSource(MediaRecorder.AudioSource.MIC);
            owner.recorder.setOutputFormat(outputFormat);
            // 16 kHz mono at 48 kbit/s.
            owner.recorder.setAudioSamplingRate(16000);
            owner.recorder.setAudioEncodingBitRate(48000);
            owner.recorder.setOutputFile(owner.filePath);
            owner.recorder.setAudioChannels(1);
            owner.recorder.setAudioEncoder(encoder);
            try {
                owner.recorder.prepare();
                owner.recorder.start();
                owner.playButton.setEnabled(false);
                ViewHelper.setAlpha(owner.playButton, 0.5f);
                // State and start time are set only after start succeeds, just before the first
                // progress tick.
                owner.state = 2;
                owner.startTime = System.currentTimeMillis();
                // Making the handler the progressTask lets ProgressHandler act on its ticks.
                owner.progressTask = owner.handler;
                owner.handler.sendEmptyMessage(0);
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
                // A failed prepare or start goes through stopRecording to reset the buttons.
                owner.stopRecording();
            }
            // Reported whether or not start succeeded.
            if (owner.callback != null) {
                owner.callback.onRecordingStarted();
            }
        }
    }
}
