package com.zalnorex.bhost.audio;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.zalnorex.bhost.media.AudioPlayer;
import com.zalnorex.bhost.callbacks.PlaybackCallbacks;
import com.zalnorex.bhost.data.BhostItem;

import java.util.Locale;

/**
 * Connects an AudioPlayer's events to a toggle button, a time label and a level drawable.
 */
@SuppressLint("HandlerLeak")
public final class PlayerControls implements View.OnClickListener, PlaybackCallbacks {
    private Drawable levelDrawable;
    public final Handler handler;
    public final ControlsHandler progressUpdater;
    public AudioPlayer player;
    public PlayerListener listener;
    public Checkable toggleButton;
    public View controlView;
    public View overlayView;
    private TextView timeView;
    
    public PlayerControls() {
        // handler and progressUpdater are the same object.
        this.handler = this.progressUpdater = new ControlsHandler(this);
    }

    /**
     * Sets the listener told when the playback stops.
     */
    public final void setOnplaybackListener(final PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the controls to the player, as one of its listeners.
     */
    public final void setPlayer(final AudioPlayer player) {
        if (this.player != null) {
            // Unregistering first keeps a replaced player from calling back into these controls.
            this.player.removeListener(this);
        }
        this.player = player;
        if (player != null) {
            player.addListener(this);
        }
    }

    /**
     * Stops the progress updates and unbinds the player.
     */
    public final void destroy() {
        this.progressUpdater.stop();
        this.setPlayer(null);
    }
    
    public static String formatTime(final int millis) {
        // Prints whole seconds, then the tenths digit times ten: 1234 ms gives "01:20".
        return String.format(Locale.getDefault(), "%02d:%02d", millis / 1000, Math.round(millis % 1000 / 100) * 10);
    }
    
    private void updateTime(final boolean complete) {
        if (this.player != null) {
            final int duration = this.player.getDuration();
            // Nothing is updated while the player reports a zero duration.
            if (duration != 0) {
                if (this.timeView != null) {
                    this.timeView.setText(formatTime(duration));
                }
                if (this.toggleButton != null) {
                    this.toggleButton.setChecked(this.player.isPlaying());
                }
                this.updateProgress(complete);
            }
        }
    }
    
    @Override
    public final void onPlaybackStopped(final BhostItem item) {
        // Passing true draws the level as complete.
        this.updateTime(true);
        this.handler.removeMessages(1);
        if (this.toggleButton != null) {
            this.toggleButton.setChecked(false);
        }
        // The player is released 3 s after stopping unless loading or starting again cancels
        // message 0.
        this.handler.sendEmptyMessageDelayed(0, 3000L);
        // The listener is told only when the player is not playing any more.
        if (this.player != null && !this.player.isPlaying() && this.listener != null) {
            this.listener.onPlaybackPaused();
        }
    }
    
    @Override
    public final void onClick(final View view) {
    }
    
    final void updateProgress(final boolean complete) {
        final int duration = this.player.getDuration();
        int currentPosition;
        // When complete, the position is taken as the full duration.
        if (complete) {
            currentPosition = duration;
        }
        else {
            currentPosition = this.player.getCurrentPosition();
        }
        if (this.levelDrawable != null) {
            int level;
            if (duration != 0) {
                // Drawable levels run 0 to 10000: 1500 ms of 3000 ms gives 5000.
                level = currentPosition * 10000 / duration;
            }
            else {
                // A zero duration shows as full.
                level = 10000;
            }
            this.levelDrawable.setLevel(level);
        }
    }
    
    @Override
    public final void onPlaybackFailed() {
    }
    
    @Override
    public final void onPlaybackPrepared() {
        // toggleButton must be a View for this cast; it is disabled while loading.
        if (this.toggleButton != null) {
            ((View) this.toggleButton).setEnabled(true);
        }
    }

	@Override
	public final void onPlaybackLoading(BhostItem item) {
		this.handler.removeMessages(1);
        if (this.toggleButton != null) {
            ((View) this.toggleButton).setEnabled(false);
        }
        // Cancels any pending release so the loading player is kept.
        this.handler.removeMessages(0);
	}

	@Override
	public final void onPlaybackStarted(BhostItem item) {
		this.updateTime(false);
        // Starts the 50 ms progress ticks.
        this.handler.sendEmptyMessage(1);
        if (this.toggleButton != null) {
            this.toggleButton.setChecked(true);
        }
        this.handler.removeMessages(0);
	}
}
