package com.zalnorex.bhost.audio;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Drives the recorder's progress views every 50 ms while it is playing or recording.
 */
final class ProgressHandler extends Handler {
    private final WeakReference ownerRef;

    public ProgressHandler(final VoiceRecorder recorder) {
        // The weak reference lets the recorder be collected while messages are still queued.
        this.ownerRef = new WeakReference(recorder);
    }

    @Override
    public final void handleMessage(final Message message) {
        final VoiceRecorder voiceRecorder = (VoiceRecorder) this.ownerRef.get();
        // Ticks act only while the recorder still names this handler as its progressTask;
        // otherwise the queue is cleared.
        if (voiceRecorder != null && voiceRecorder.progressTask == this) {
            switch (message.what) {
                case 0: {
                    switch (voiceRecorder.state) {
                        default: {
                            break;
                        }
                        // State 1 is playback: the bar and labels follow the player position.
                        case 1: {
                            int currentPosition;
                            if (voiceRecorder.player != null) {
                                currentPosition = voiceRecorder.player.getCurrentPosition();
                            }
                            else {
                                currentPosition = 0;
                            }
                            if (voiceRecorder.progressBar != null) {
                                voiceRecorder.progressBar.setProgress(currentPosition);
                            }
                            voiceRecorder.positionView.setText(PlayerControls.formatTime(currentPosition));
                            if (voiceRecorder.remainingView != null) {
                                voiceRecorder.remainingView.setText(PlayerControls.formatTime(voiceRecorder.player.getDuration() - currentPosition));
                                break;
                            }
                            break;
                        }
                        // State 2 is recording: elapsed wall-clock time drives the bar, labels and
                        // amplitude view.
                        case 2: {
                            final int elapsed = (int)(System.currentTimeMillis() - voiceRecorder.startTime);
                            if (voiceRecorder.progressBar != null) {
                                voiceRecorder.progressBar.setProgress(elapsed);
                                voiceRecorder.progressBar.setSecondaryProgress(elapsed);
                                voiceRecorder.progressBar.postInvalidate();
                            }
                            if (voiceRecorder.soundView != null && voiceRecorder.recorder != null) {
                                voiceRecorder.soundView.setAmplitude(voiceRecorder.recorder.getMaxAmplitude());
                            }
                            voiceRecorder.positionView.setText(PlayerControls.formatTime(elapsed));
                            if (voiceRecorder.remainingView != null) {
                                // A recording is limited to 20000 ms; this shows what is left of
                                // it.
                                voiceRecorder.remainingView.setText(PlayerControls.formatTime(20000 - elapsed));
                            }
                            // Recording stops itself at 20 s.
                            if (elapsed >= 20000) {
                                voiceRecorder.stopRecording();
                                break;
                            }
                            break;
                        }
                    }
                    // Posted again in every state, so ticks continue until the messages are
                    // removed.
                    this.sendEmptyMessageDelayed(0, 50L);
                    break;
                }
            }
        }
        else {
            this.removeMessages(0);
        }
    }
}
